/*
 * Payload with an AidsBean list and an integer mode; devId and condition may be null.
 */
package com.coloros.uxdesign.language.bean

data class RequestData(
    var aids: List<AidsBean>,
    var mode: Int,
    var devId: String?,
    var condition:ConditionBean?
)
