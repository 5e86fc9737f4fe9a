package transport

/** Priority of a telemetry event. */
enum class EventPriority { DEFAULT, VERY_LOW, HIGHEST }
