package app.ui.cloud

import app.cloud.MigrateRemoteFile

// Selects a migrate remote file's dateMs or its relativePath
class PropertySelector(private val mode: Int) : Function1<MigrateRemoteFile, Any?> {

    override fun invoke(file: MigrateRemoteFile): Any = when (mode) {
        0 -> file.dateMs
        else -> file.relativePath
    }

    /**
     * DATE_SELECTOR yields dateMs; PATH_SELECTOR and any nonzero mode yield relativePath.
     */
    companion object {
        val DATE_SELECTOR = PropertySelector(0)
        val PATH_SELECTOR = PropertySelector(1)
    }
}
