// STAND-INS for two obfuscated library classes (names kept as R8 left them) that one merged lambda
// in app.desk.DeskLambdaHandler (its last kind) references; only the member that lambda calls. No
// caller in the app builds that kind.
package b3

fun interface f {
    fun c()
}

class l_2
