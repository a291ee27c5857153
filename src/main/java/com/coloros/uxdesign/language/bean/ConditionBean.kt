/*
 * Pairs a nullable OTA version prefix with a nullable brand string.
 */
package com.coloros.uxdesign.language.bean

data class ConditionBean(var otaVersionPrefix: String?, var brand: String?)
