/*
 * Reads key:value fields from a semicolon-separated url. For example, "schema:local;cardType:1"
 * gives schema "local" and card type "1". The first match wins, and a field with extra colons is
 * skipped.
 */
package com.coloros.uxdesign.personal.imageloader

import android.text.TextUtils

object ImageUrlParser {

    fun getSchema(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }

        url!!.split(";").forEach { any ->
            val split = any.split(":")
            if (split.size == 2 && split[0] == "schema") {
                return split[1]
            }
        }
        return null
    }

    fun getCardType(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        url!!.split(";").forEach { s ->
            val split = s.split(":")
            if (split.size == 2 && split[0] == "cardType") {
                return split[1]
            }
        }
        return null
    }
}
