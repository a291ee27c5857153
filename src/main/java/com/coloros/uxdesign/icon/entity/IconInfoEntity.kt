package com.coloros.uxdesign.icon.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IconInfoEntity(
    // App pkg name
    @SerializedName("pkgName")
    @Expose
    var packageName: String,

    // The version of update from icon server.
    @SerializedName("version")
    @Expose
    var version: Int,

    // Icon status: STATUS_DEFAULT, STATUS_NEWEST or STATUS_UNZIPED.
    var status: Int
) {
    companion object {
        const val VERSION_DEFAULT = 0
        const val TEMP_VERSION_DEFAULT = 0

        const val STATUS_DEFAULT = 0
        const val STATUS_NEWEST = 1
        const val STATUS_UNZIPED = 2
    }
}
