/*
 * Keeps a singleton map from string keys to one shared LiveData each, created on first request by
 * with. Each value counts its sets, and each observer notes the count when it subscribes. This way
 * the stored value that LiveData would replay to a new observer is dropped.
 */
package com.valmevik.module_main.manager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * One LiveData per key, shared by every screen that asks for that key. A screen gets only the values set after it
 * starts observing, not the last one an earlier screen got.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            int start = version;
            super.observe(owner, value -> {
                // Example: subscribing at version 3 gives start 3; the replayed stored value sees
                // 3 and is dropped, and the next set makes 4 and passes.
                if (version > start) {
                    observer.onChanged(value);
                }
            });
        }
    }

    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new BusLiveData<>();
            bus.put(key, data);
        }
        return (MutableLiveData<T>) (MutableLiveData<?>) data;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }
}
