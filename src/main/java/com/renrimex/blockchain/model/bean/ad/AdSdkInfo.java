package com.renrimex.blockchain.model.bean.ad;

/**
 * Server-side description of an SDK ad. The Kuaishou ads here have none (getAdSdkInfo is null).
 */
public class AdSdkInfo {
}
