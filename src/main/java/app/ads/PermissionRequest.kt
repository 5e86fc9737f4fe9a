package app.ads

/**
 * One runtime-permission request in the compliance queue: the permissions asked together, and
 * the callback that gets this request back with the grant result of each permission.
 */
class PermissionRequest(
    val permissions: Array<String>,
    val callback: (PermissionRequest, Map<String, Boolean>) -> Unit,
)
