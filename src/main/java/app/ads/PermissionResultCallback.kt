/*
 * Accepts the queued request and its grant map for each permission and discards both, so nothing
 * changes after the dialog.
 */
package app.ads

/**
 * Result callback of the camera permission request queued by [ClickActionLambda] (kind 2). Nothing is
 * done with the result here: the next tap on scan checks the permission again.
 */
object PermissionResultCallback : (PermissionRequest, Map<String, Boolean>) -> Unit {
    override fun invoke(request: PermissionRequest, results: Map<String, Boolean>) = Unit
}
