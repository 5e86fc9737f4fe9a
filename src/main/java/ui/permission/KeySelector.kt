package ui.permission

import app.cloud.PendingFile

// variant 0 selects the date, any other the source path
class KeySelector(private val variant: Int) : (PendingFile) -> Any?{
    override operator fun invoke(file: PendingFile): Any? = when(variant){
        0 -> file.dateMs
        else -> file.sourcePath
    }

    companion object{
        /**
         * Shared instances, so callers need not build a new selector for each use.
         */
        val PATH_KEY = KeySelector(1)
        val DATE_KEY = KeySelector(0)
    }
}
