package app.connection

/** The status code of a connection attempt. */
class ConnectionStatus(val code: Int)
