package com.coloros.uxdesign.language.info

/**
 * Save all language data information
 *
 */
data class LanguageInfo(
    var appPkgName : String?,
    /*Version code*/
    var patchVersion : Int,
    /*Patch package download link*/
    var patchUrl : String?,
    /*Patch package md5*/
    var patchMd5 : String?,
    /*Patch package size*/
    var patchSize : String?
)
