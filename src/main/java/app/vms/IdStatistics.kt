/*
 * Keeps process-wide counters for the OAID, VAID and AAID identifier queries in companion fields,
 * each split into calls, successes, failures and empty results, plus a shared database reference.
 */
package app.vms

import app.vmsdb.VmsDatabase

/** Call counters of the OAID / VAID / AAID identifier queries. */
class IdStatistics {
    companion object {
        var oaidCallCount = 0
        var oaidSuccessCount = 0
        var oaidFailCount = 0
        var oaidEmptyCount = 0
        var vaidCallCount = 0
        var vaidSuccessCount = 0
        var vaidFailCount = 0
        var vaidEmptyCount = 0
        var aaidCallCount = 0
        var aaidSuccessCount = 0
        var aaidFailCount = 0
        var aaidEmptyCount = 0

        /**
         * It must be assigned before any read, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var database: VmsDatabase

        /** One summary value: "calls,successes,fails,empties". */
        fun summarize(stats: IdStatistics, calls: Int, successes: Int, fails: Int, empties: Int): String =
            "$calls,$successes,$fails,$empties"
    }
}
