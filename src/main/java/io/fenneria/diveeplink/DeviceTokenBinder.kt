/*
 * Suspends the caller while binding to another app's service; the continuation and this binder are
 * handed to DeviceTokenConnection.
 */
package io.fenneria.diveeplink

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.suspendCancellableCoroutine

class DeviceTokenBinder constructor(val context: Context) {
    suspend fun fetchDeviceToken(): ServiceCaller = suspendCancellableCoroutine { continuation ->
        val connection = DeviceTokenConnection(continuation, this)
        val intent = Intent().apply {
            action = "io.fenneria.diveep.feature.aidl.devicetoken"
            `package` = "io.fenneria.diveep"
        }
        val isBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // A refused bind releases the connection, and the thrown IllegalAccessException propagates
        // out of fetchDeviceToken instead of leaving it suspended.
        if (!isBound) {
            context.unbindService(connection)
            throw IllegalAccessException()
        }
    }
}
