package runtime

import transport.EventPriority

/** A backend and priority that stored events are sent under. */
class TransportContextInfo(val id: Long, val backendName: String, val priority: EventPriority, val extras: ByteArray?)
