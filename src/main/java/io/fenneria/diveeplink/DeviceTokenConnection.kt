package io.fenneria.diveeplink

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeviceTokenConnection constructor(private val continuation: CancellableContinuation<ServiceCaller>, private val binder: DeviceTokenBinder) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A reconnection after the first answer finds the continuation already resumed.
        if (continuation.isActive) continuation.resume(ServiceCaller(binder.context, DiveepService.Stub.asInterface(service), this))
    }

    /**
     * The service went away (or gave no binding) before connecting: the wait ends with the same
     * failure as a refused bind.
     */
    override fun onServiceDisconnected(name: ComponentName?) = ends()

    override fun onBindingDied(name: ComponentName?) = ends()

    override fun onNullBinding(name: ComponentName?) = ends()

    private fun ends() {
        if (continuation.isActive) continuation.resumeWithException(IllegalAccessException())
    }
}
