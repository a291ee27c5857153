package com.coloros.uxdesign.language.info

/**
 * Encode is to encode download language code list
 *
 */
data class EncodeInfo(
    var languageCode : String?,
    var downloadUrl : String?
)
