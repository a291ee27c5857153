/*
 * Wraps a LanguageCodeDataBean payload together with an integer code value.
 */
package com.coloros.uxdesign.language.bean

data class LanguageCodeData(var code: Int, var data: LanguageCodeDataBean)
