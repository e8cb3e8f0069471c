/*
 * Wraps a possibly null DiveepService and forwards transaction requests to it, prefixing each one
 * with the calling app's package name and a fixed library version.
 */
package io.fenneria.diveeplink

import android.content.Context
import android.content.ServiceConnection
import android.os.RemoteException

class ServiceCaller constructor(val context: Context, val service: DiveepService?, val connection: ServiceConnection) {

    val packageName: String = context.packageName
    val version: String = "1.2.0"

    @Throws(RemoteException::class)
    fun sendTransaction(deviceToken: String, amount: Long, currency: String, localDateTime: String, reference: String, info: String?, originalReference: String, originalDate: String, serviceListener: ServiceListener) {
        // With a null service the request is skipped, and serviceListener never reaches the
        // service.
        service?.sendTransaction(packageName, version, deviceToken, amount, currency, localDateTime, reference, info, originalReference, originalDate, serviceListener)
    }
}
