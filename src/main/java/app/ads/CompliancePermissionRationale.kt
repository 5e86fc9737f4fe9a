package app.ads

/** The purpose note shown at the top of the page while the system asks for a permission. */
data class CompliancePermissionRationale(
    val title: String,
    val message: String,
)
