package com.sdk.downloadmodule.info

import java.io.Serializable

/** The server's check policy (part of a version answer): the round and offset of the next check. */
data class CheckInfo(var offset: Int? = null, var round: Int? = null) : Serializable
