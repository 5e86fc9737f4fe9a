// STAND-INS for two obfuscated library classes that one merged lambda in app.desk.DeskLambdaHandler
// (its last kind) references; only the member that lambda calls. No caller in the app builds that
// kind.
package locked

fun interface LockedCallback {
    fun run()
}

class CallbackLock
