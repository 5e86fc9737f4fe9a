// STAND-IN for the obfuscated library connection (okhttp's TLS connection, as R8 left it) whose
// certificate lambda is merged into app.desk.ActionThunk (its last mode); only what that lambda
// reads. No caller in the app builds that mode.
package connection

import java.security.cert.Certificate

class ConnectionHolder(var handshake: Handshake?) {
    class Handshake(val peerCertificates: List<Certificate>)
}
