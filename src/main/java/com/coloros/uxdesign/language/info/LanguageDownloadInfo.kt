package com.coloros.uxdesign.language.info

/**
 * DataBean for response to get download package download info
 *
 */
data class LanguageDownloadInfo(
    var code: Int,
    var message : String?,
    var data : DataInfo?
)
