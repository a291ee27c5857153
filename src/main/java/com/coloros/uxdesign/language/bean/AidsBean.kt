/*
 * Holds a nullable aid string and a nullable integer version code.
 */
package com.coloros.uxdesign.language.bean

data class AidsBean(var aid: String?, var versionCode: Int?)
