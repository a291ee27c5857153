package com.oplus.uxsupportlib.uxnetwork.download;

/**
 * Receives the status events of one download.
 */
public interface DownloadListener {
    void onStatusChanged(DownloadStatus status);
}
