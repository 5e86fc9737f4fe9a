// STAND-IN for the obfuscated library connection (okhttp's TLS connection, as R8 left it) whose
// certificate lambda is merged into app.desk.ActionThunk (its last mode); only what that lambda
// reads: okhttp's own Handshake. No caller in the app builds that mode.
package connection

import okhttp3.Handshake

class ConnectionHolder(var handshake: Handshake?)
