package threads

/** Creates the worker threads of an executor. */
typealias WorkerThreadFactory = java.util.concurrent.ThreadFactory
