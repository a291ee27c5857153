/*
 * Reports whether the device's active network uses Wi-Fi, cellular or either one, by reading that
 * network's capabilities from ConnectivityManager. When there is no active network or no
 * capabilities, the result is false.
 */
package com.coloros.uxdesign.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkUtils {
    companion object {
        /**
         * Any other transport, such as Ethernet, gives false even while it is connected.
         */
        fun isNetworkConnected(context: Context): Boolean {
            val connMgr: ConnectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
            val capabilities = connMgr?.getNetworkCapabilities(connMgr.activeNetwork)
            return capabilities?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            } ?: false
        }


        /**
         * A network that has both transports returns true here and in isWifiConnected alike.
         */
        fun isMobileConnected(context: Context): Boolean {
            val connMgr: ConnectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            val capabilities = connMgr?.getNetworkCapabilities(connMgr.activeNetwork)
            return capabilities?.run { hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            } ?: false
        }

        fun isWifiConnected(context: Context): Boolean {
            val connMgr: ConnectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            val capabilities = connMgr?.getNetworkCapabilities(connMgr.activeNetwork)
            return capabilities?.run { hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            } ?: false
        }
    }
}
