package com.oplus.uxsupportlib.uxnetwork.internal.api;

/**
 * Retrofit service created by RetrofitNetworkClient; no member is called.
 */
public interface RetrofitApi {
}
