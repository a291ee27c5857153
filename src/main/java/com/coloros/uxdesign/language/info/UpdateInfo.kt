package com.coloros.uxdesign.language.info

/**
 * UpdateInfo is use to update package info
 *
 */
data class UpdateInfo(
    var errorType : Int,
    var errorKey : String,
    /*Set setup updated result*/
    var result : Int,
    /*Set patched origin apk*/
    var pkgName : String,
    var pkgVersionCode : Int,
    var patchPkgName : String,
    var patchVersionCode : Int
    )
