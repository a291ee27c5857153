/*
 * Adapts stored download records to the public task type for LiveData mapping: the untyped invoke
 * casts its argument and forwards to mapDownloadInfo, which maps null to null.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.download;

import kotlin.jvm.functions.Function1;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;

final class DownloadInfoMapper implements Function1 {
    public static final DownloadInfoMapper INSTANCE = new DownloadInfoMapper();

    @Override
    public Object invoke(Object obj) {
        return mapDownloadInfo((DownloadInfo) obj);
    }

    public final DownloadTask mapDownloadInfo(DownloadInfo downloadInfo) {
        return downloadInfo != null ? downloadInfo.toDownloadTask() : null;
    }
}
