/*
 * Lazily builds one ResourceManager per process with double-checked locking. The first caller's
 * application context backs the single ResourceDaoImpl.
 */
package com.coloros.uxcenter.resource

import android.content.Context

/**
 * Process-wide holder of the ResourceDao.
 */
class ResourceManager private constructor(context: Context) {
    val resourceDao: ResourceDao = ResourceDaoImpl(context)

    companion object {
        @Volatile
        private var instance: ResourceManager? = null

        fun getInstance(context: Context): ResourceManager =
            instance ?: synchronized(this) {
                // Using applicationContext keeps the singleton from holding on to an activity.
                instance ?: ResourceManager(context.applicationContext).also { instance = it }
            }
    }
}
