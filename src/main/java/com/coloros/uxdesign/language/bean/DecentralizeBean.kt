/*
 * Holds integer offset and round values plus a strategy version string.
 */
package com.coloros.uxdesign.language.bean

data class DecentralizeBean(var offset: Int, var round: Int, var strategyVersion: String)
