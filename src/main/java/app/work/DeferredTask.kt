package app.work

/** Work deferred until a connection is ready. */
class DeferredTask
