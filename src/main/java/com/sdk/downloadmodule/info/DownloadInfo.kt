package com.sdk.downloadmodule.info

/** One file to download: where from and the md5 that names the saved `<md5>.zip`. */
data class DownloadInfo(var url: String?, var md5: String?)
