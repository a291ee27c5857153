package com.coloros.uxdesign.language.info

/**
 * DataBean for the list of language patches to download and their total size
 *
 */
data class DownloadList(
    var downloadInfoList : ArrayList<LanguageInfo>?,
    var totalSize : Long
)
