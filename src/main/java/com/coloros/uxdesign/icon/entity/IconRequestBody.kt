/*
 * Gson request body pairing installed icon entries with a resolution string.
 */
package com.coloros.uxdesign.icon.entity

import com.google.gson.annotations.Expose

data class IconRequestBody(
    @Expose
    var appInfoVoList: List<IconInfoEntity>?,
    @Expose
    var resolution: String?
)
