package com.coloros.uxdesign.language.info

/**
 * DataBean for response to get all of download languages
 *
 */
data class LanguageListInfo (
    var code : String?,
    var message : String?,
    var data : ArrayList<EncodeInfo>?
)
