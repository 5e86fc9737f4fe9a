package app.backup.transfer

import app.taskqueue.QueuedTask
import app.taskqueue.TaskGroup
import app.taskqueue.TaskQueueRunner

/** Fine-level log of the task queue. */
object TaskLog {
    fun log(task: QueuedTask, group: TaskGroup, message: String) {
        TaskQueueRunner.logger.fine(group.name + " " + message + ": " + task.name)
    }

    /** Nanoseconds as whole milliseconds, e.g. "12 ms". */
    fun formatDuration(nanos: Long): String = "${(nanos + 500_000L) / 1_000_000L} ms"
}
