/*
 * Contract a sharing page fulfils, so web code can reach its WeChat and QQ share helpers and hand
 * it a share request.
 */
package com.renrimex.blockchain.thirdsdk;

import com.renrimex.blockchain.web.bean.JSWxShareBean;

/**
 * A page that can share to WeChat and QQ, and keeps what its web page asked to share.
 */
public interface ShareHolder {

    WXShare getWXShare();

    QQShare getQQShare();

    void setJSWxShareBean(JSWxShareBean jsWxShareBean);
}
