/*
 * Holds per-id results in two thread-safe maps, one of plain values and one of LiveData holders,
 * plus lock objects. Construction only creates them empty.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.service;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ConcurrentHashMap;

public final class ResultCache {

    private final LockHolder lockHolder = new LockHolder();

    /**
     * Keys are Long ids; ConcurrentHashMap rejects both null keys and null values.
     */
    private final ConcurrentHashMap<Long, Object> results;

    private final ConcurrentHashMap<Long, MutableLiveData<Object>> liveResults;

    private final Object monitor;

    private static final class LockHolder {

        public LockHolder() {
    }
}

    public ResultCache() {
        this.results = new ConcurrentHashMap<>();
        this.liveResults = new ConcurrentHashMap<>();
        this.monitor = new Object();
}
}
