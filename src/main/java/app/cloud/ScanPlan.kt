/*
 * Holds a scan's file count, byte total and file list, with hand-written value equality over those
 * three fields. hashCode and toString also account for an always-empty byCategory slot that is not
 * stored.
 */
package app.cloud

class ScanPlan(
    @JvmField
    val totalFiles: Int,
    @JvmField
    val totalBytes: Long,
    @JvmField
    val files: List<*>,
) {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ScanPlan) return false
        val scanPlan = o

        if (totalFiles != scanPlan.totalFiles) return false
        if (totalBytes != scanPlan.totalBytes) return false
        // files is compared with List.equals, so two plans match only when their elements are
        // equal and in the same order.
        if (files != scanPlan.files) return false

        return true
    }

    override fun hashCode(): Int {
        var result = totalFiles.hashCode()
        result = 31 * result + totalBytes.hashCode()
        // byCategory is always an empty list, whose hash is 1
        result = 31 * result + 1
        result = 31 * result + files.hashCode()
        return result
    }

    override fun toString(): String {
        return "ScanPlan(totalFiles=$totalFiles, totalBytes=$totalBytes, byCategory=[], files=$files)"
    }
}
