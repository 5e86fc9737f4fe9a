// STAND-IN for an obfuscated library class that one merged lambda in app.desk.DeskLambdaHandler
// (kind 3) references; only the member that lambda reads. No caller in the app builds that kind.
package handler

class HandlerHolder(@JvmField val handler: android.os.Handler)
