/*
 * Both holders only record a sheet's target state: continueSettling and settleTo overwrite
 * targetState and leave the posted flags untouched.
 */
package app.tasks

/** A pending settle of a side sheet toward [targetState]. */
class SideSheetState(val behavior: Any, var targetState: Int) {
    var settlingPosted: Boolean = false

    fun continueSettling(state: Int) {
        targetState = state
    }
}

/** A pending settle of a bottom sheet toward [targetState]. */
class SettlingTracker(val behavior: Any, var targetState: Int) {
    var posted: Boolean = false

    fun settleTo(state: Int) {
        targetState = state
    }
}
