/*
 * Bundles overlay visibility, an optional rationale and a callback that queues permission
 * requests.
 */
package app.ads

data class CompliancePermissionQueueState(
    val showOverlay: Boolean,
    val rationale: CompliancePermissionRationale?,
    val enqueue: (List<PermissionRequest>) -> Unit,
)
