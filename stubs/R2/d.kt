// STAND-IN for an obfuscated library class (name kept as R8 left it) that one merged lambda in
// app.desk.DeskLambdaHandler (kind 3) references; only the member that lambda reads. No caller
// in the app builds that kind.
package R2

class d(@JvmField val a: android.os.Handler)
