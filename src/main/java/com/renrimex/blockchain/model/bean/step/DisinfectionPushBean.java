package com.renrimex.blockchain.model.bean.step;

/**
 * An item of the disinfection app's persistent notification, as stored by LongPushUtils.
 */
public class DisinfectionPushBean {
}
