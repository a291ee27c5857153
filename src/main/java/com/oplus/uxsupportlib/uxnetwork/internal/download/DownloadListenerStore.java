package com.oplus.uxsupportlib.uxnetwork.internal.download;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadListener;

/**
 * Listeners of running downloads by task id (implemented by DownloadListenerStoreImpl).
 */
public interface DownloadListenerStore {
    DownloadListener getListener(long key);

    boolean removeListener(long key, DownloadListener listener);
}
