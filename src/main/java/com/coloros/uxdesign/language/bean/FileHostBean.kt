/*
 * Pairs two non-null host strings, one named auto, one named manual.
 */
package com.coloros.uxdesign.language.bean

data class FileHostBean(var auto: String, var manual: String)
