package com.coloros.uxdesign.language.info

import com.sdk.downloadmodule.info.CheckInfo

/**
 * DataBean for response to get patch package info
 *
 */
data class DataInfo (
    var increVersion : Int,
    var downloadUrl : String?,
    /*Patch package md5*/
    var patchMd5 : String?,
    /*Patch package size*/
    var patchSize : Int?,
    var checkPolicy : CheckInfo?,
    var publishTime : String?
)
