package channels

/** The scope of a producer coroutine; in kotlinx it is also the coroutine's Job and its channel. */
typealias Producer = kotlinx.coroutines.channels.ProducerScope<*>

/** The channel side of a producer. */
typealias ProducerChannel = kotlinx.coroutines.channels.SendChannel<*>
