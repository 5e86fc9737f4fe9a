// STAND-IN: on Android, SavedState is android.os.Bundle, whose getString(key) the route bodies call
// on NavBackStackEntry.arguments; the desktop SavedState has no such member, so this reads it.
package androidx.savedstate

fun SavedState.getString(key: String): String? = read { getStringOrNull(key) }
