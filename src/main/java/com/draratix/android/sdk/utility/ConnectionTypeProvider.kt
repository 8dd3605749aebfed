/*
 * Reports the device's current network connection as a short label, which it logs and returns. On
 * API 23 and later it reads the capabilities of the active network. On older releases it uses the
 * active network info's type and connected flag. A cellular connection reports "roaming" when the
 * telephony service says so, and otherwise the network subtype name. Any case that yields no
 * label, including a missing system service, falls back to "Undetermined".
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

/**
 * A class for providing network connectivity information from a given context
 * @property context The context of the application
 */
class ConnectionTypeProvider(private val context: Context) : ConnectionTypeSource {

    /**
     * Retrieves the connection type currently being used by a device from a given context
     * @return A string indicating the connection type being used or "Undetermined" if it cannot be determined.
     */
    override fun getConnectionType(): String {
        var connectionType: String? = null
        // activeNetwork and getNetworkCapabilities exist only from API 23 (M), so older devices
        // take the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val conn = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            val network = conn?.let { it.getNetworkCapabilities(it.activeNetwork) }
            // Both INTERNET and VALIDATED must be present, so a network that is connected but not
            // yet validated ends up as "Undetermined".
            if (network != null &&
                network.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                network.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) {
                // The first matching transport wins: a network reporting both VPN and Wi-Fi
                // transports is labelled "WIFI". Transports not listed here leave the label null.
                when {
                    network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> connectionType = "WIFI"
                    network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
                        // The subtype name can be null, and a null label also becomes
                        // "Undetermined" below.
                        connectionType = if (telephonyManager?.isNetworkRoaming == true) "roaming" else {
                            conn?.activeNetworkInfo?.subtypeName
                        }
                    }
                    network.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> connectionType = "Bluetooth"
                    network.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> connectionType = "Ethernet"
                    network.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> connectionType = "VPN"
                    network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> connectionType = "Wifi Aware"
                    network.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> connectionType = "Lowpan"
                }
            }
        } else {
            val conn = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            if (conn != null) {
                val info = conn.activeNetworkInfo
                val isConnected = info != null && info.isConnected
                val isWiFi = info != null && info.type == ConnectivityManager.TYPE_WIFI
                val isCell = info != null && info.type == ConnectivityManager.TYPE_MOBILE
                // Only connected Wi-Fi and mobile types get a label; any other connected type
                // stays null.
                if (isConnected) {
                    when {
                        isWiFi -> connectionType = "WIFI"
                        isCell -> {
                            val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
                            connectionType = if (telephonyManager?.isNetworkRoaming == true) "roaming" else {
                                info?.subtypeName
                            }
                        }
                    }
                }
            }
        }
        // A null label from either branch becomes "Undetermined", so callers never receive null.
        val result = connectionType ?: "Undetermined"
        DraraTixLog.d("Connection Type:$result")
        return result
    }
}
