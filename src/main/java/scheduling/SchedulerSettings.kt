package scheduling

import runtime.TransportContextInfo
import time.TimeSource
import transport.EventPriority

/** Conditions an upload waits for. */
enum class ScheduleFlag { NETWORK_UNMETERED, DEVICE_IDLE }

/** Upload delay and maximum delay (ms) of one priority. */
class PriorityConfig(val delta: Long, val maxAllowedDelay: Long, val flags: Set<ScheduleFlag>)

class SchedulerSettings(val clock: TimeSource, val configs: Map<EventPriority, PriorityConfig>)

/** Schedules uploads of a transport context. */
interface WorkScheduler {
    fun schedule(context: TransportContextInfo, attempt: Int, force: Boolean)
}

/** Schedules every context of [store] that has pending events. */
class ContextInitializer(val store: Any, val scheduler: WorkScheduler)
