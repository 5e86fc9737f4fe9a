/*
 * A shared callback that does nothing, for callers that need a completion action but have no work
 * to do.
 */
package app.desk

object NoOpAction : () -> Unit {
    override fun invoke() {
        // 不执行任何操作
    }
}
