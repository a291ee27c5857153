package com.oplus.uxsupportlib.uxnetwork.internal.download;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadListener2;

/**
 * Listeners of running downloads by task id (implemented by DownloadListenerStoreImpl).
 */
public interface DownloadListenerStore {
    DownloadListener2 getListener(long key);

    boolean removeListener(long key, DownloadListener2 listener);
}
