/*
 * Response wrapper holding an integer code, a message string and a non-null DataBean.
 */
package com.coloros.uxdesign.language.bean

data class ResultData(
    var code: Int,
    var msg: String,
    var data: DataBean
)
