package com.renrimex.blockchain.model.bean.novel;

/**
 * An item of the novel app's persistent notification, as stored by LongPushUtils.
 */
public class LongPushItemBean {
}
