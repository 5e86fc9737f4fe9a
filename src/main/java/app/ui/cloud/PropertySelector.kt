package app.ui.cloud

import app.cloud.MigrateRemoteFile

// Selects a migrate remote file's dateMs or its relativePath
class PropertySelector(private val mode: Int) : Function1<MigrateRemoteFile, Any?> {

    override fun invoke(file: MigrateRemoteFile): Any = when (mode) {
        0 -> file.dateMs
        else -> file.relativePath
    }

    /**
     * ALL_SELECTOR yields dateMs; ITEM_SELECTOR and any nonzero mode yield relativePath.
     */
    companion object {
        val ALL_SELECTOR = PropertySelector(0)
        val ITEM_SELECTOR = PropertySelector(1)
    }
}
