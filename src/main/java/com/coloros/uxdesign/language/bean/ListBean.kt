/*
 * Data entry of version, download and size fields, where only updateLanguageCodes may be null.
 */
package com.coloros.uxdesign.language.bean

data class ListBean(
    var increVersion: String,
    var publishTime: String,
    var downloadUrl: String,
    var id: String,
    var aid: String,
    var versionCode: Int,
    var patchSize: String,
    var updateLanguageCodes: String?
)
