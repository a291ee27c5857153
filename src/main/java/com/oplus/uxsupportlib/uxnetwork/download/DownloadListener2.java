package com.oplus.uxsupportlib.uxnetwork.download;

/**
 * Receives the status events of one download.
 */
public interface DownloadListener2 {
    void onStatusChanged(DownloadStatus status);
}
