/*
 * Process-wide map from key to MutableLiveData, so components that never reference each other can
 * post and observe through a shared key.
 */
package com.renrimex.blockchain.systemtesting;

import android.arch.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide channels of LiveData by key: every call with the same key returns the same LiveData.
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    /**
     * Entries are never removed, so a channel and its last value live as long as the process.
     */
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * synchronized keeps lookup and creation atomic, so two threads asking for a new key at once
     * still get one LiveData.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            bus.put(key, liveData);
        }
        return liveData;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        // Casts through a wildcard without checking. type only fixes T for the compiler, so a
        // value of another type posted on the same key fails with ClassCastException only where it
        // is read as T.
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
