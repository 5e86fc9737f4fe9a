package records

import android.os.Parcelable

/** A telemetry record sent to the telemetry service. */
interface TelemetryRecord : Parcelable
