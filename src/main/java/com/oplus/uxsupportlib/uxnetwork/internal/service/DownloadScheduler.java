package com.oplus.uxsupportlib.uxnetwork.internal.service;

/**
 * Type of the scheduler NetworkClient keeps (implemented by RetrofitNetworkClient); no member is called.
 */
public interface DownloadScheduler {
}
