package com.renrimex.blockchain.model.bean.step;

/**
 * An item of the step app's persistent notification, as stored by LongPushUtils.
 */
public class StepLongPushBean {
}
