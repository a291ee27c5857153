package com.coloros.uxdesign.language.info

/**
 * DataBean for response to get patch package info
 *
 */
data class LanguagePatchInfo(
    var code: Int,
    var message : String?,
    var data : DataInfo?
)
