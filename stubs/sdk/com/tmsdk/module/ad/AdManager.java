package com.tmsdk.module.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TMSDK ad service (com.tmsdk.module.ad), which no registry serves. It fetches
 * nothing: it holds the coin download task ads put into it, by task type, and hands each out once
 * to a request that names a product id. Only a test puts ads in (offer).
 */
public final class AdManager {

    private static final Map<Integer, List<StyleAdEntity>> adsByTaskType = new HashMap<>();

    private AdManager() {
    }

    /**
     * For tests: the service will hand out this ad for the task type.
     */
    public static synchronized void offer(int taskType, StyleAdEntity ad) {
        List<StyleAdEntity> ads = adsByTaskType.get(taskType);
        if (ads == null) {
            ads = new ArrayList<>();
            adsByTaskType.put(taskType, ads);
        }
        ads.add(ad);
    }

    /**
     * Up to count ads of the task type, taken out of the service; none without a product id.
     */
    public static synchronized List<StyleAdEntity> getCoinTaskAds(int productId, int taskType, int count) {
        List<StyleAdEntity> result = new ArrayList<>();
        List<StyleAdEntity> ads = adsByTaskType.get(taskType);
        while (productId > 0 && ads != null && !ads.isEmpty() && result.size() < count) {
            result.add(ads.remove(0));
        }
        return result;
    }
}
