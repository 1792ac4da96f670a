package com.renrimex.blockchain.model.bean.usercenter;

import com.renrimex.blockchain.model.bean.ResponseResult;

/**
 * Server reply of the wallet request.
 */
public class UserWalletInfoResult extends ResponseResult<UserWalletInfo> {
}
