package app.backup.transfer

import channels.ProducerChannel

/** Runs [handler] once the channel is closed (SendChannel.invokeOnClose). */
internal fun ProducerChannel.registerCloseHandler(handler: (Throwable?) -> Unit) = invokeOnClose(handler)
