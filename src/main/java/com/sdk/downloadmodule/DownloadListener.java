package com.sdk.downloadmodule;

/**
 * Progress and result callbacks of a {@link RetrofitUtils} download. The tag is the key of the
 * file in the download map ("" for a single-file download); the int of onDownloadFinished is the
 * job id returned by startDownload (0 for a single-file download).
 */
public interface DownloadListener {
    void onDownloadFailed(String tag);

    void onDownloadSuccess(String tag);

    void onDownloadFinished(int job);

    void onDownloadingPercent(int percent);

    void onDownloadingSize(long size);
}
