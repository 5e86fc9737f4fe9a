package app.handler

/** A task of the given [kind] on [target]. */
class HandlerTask(val target: Any?, val kind: Int)
