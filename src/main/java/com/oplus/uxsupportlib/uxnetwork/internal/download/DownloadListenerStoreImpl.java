/*
 * Keeps at most one listener per download id in a concurrent map, so worker threads and callers
 * can read and change it at the same time. Registering replaces any earlier listener; conditional
 * removal deletes an entry only while it still maps to the given listener, while clearListener
 * drops it unconditionally.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadListener;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementation of [DownloadListenerStore], holding [DownloadListener].
 */
public final class DownloadListenerStoreImpl implements DownloadListenerStore {
    private final ConcurrentHashMap<Long, DownloadListener> listeners = new ConcurrentHashMap<>();

    @Override
    public DownloadListener getListener(long key) {
        return listeners.get(key);
    }

    public void setListener(long key, DownloadListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        listeners.put(key, listener);
    }

    @Override
    public boolean removeListener(long key, DownloadListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        return listeners.remove(key, listener);
    }

    public void clearListener(long key) {
        listeners.remove(key);
    }
}
