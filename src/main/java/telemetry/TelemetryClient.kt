package telemetry

import android.os.IBinder

/** A client bound to the telemetry service; [getService] gives the service proxy. */
interface TelemetryClient {
    fun getService(): Any
}

/** The telemetry service's binder and interface descriptor. */
class TelemetryServiceProxy(val remote: IBinder, val descriptor: String)
