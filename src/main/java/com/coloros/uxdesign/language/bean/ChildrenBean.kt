/*
 * Holds non-null language code, download URL, id, aid, integer version code, and patch size as a
 * string.
 */
package com.coloros.uxdesign.language.bean

data class ChildrenBean(
    var languageCode: String,
    var downloadUrl: String,
    var id: String,
    var aid: String,
    var versionCode: Int,
    var patchSize: String
)
