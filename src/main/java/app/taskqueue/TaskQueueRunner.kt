/*
 * Keeps queued tasks in a first-in, first-out deque: awaitTask takes the front task and returns
 * null at once when the queue is empty, and runTask calls the task's runOnce on the calling
 * thread.
 */
package app.taskqueue

import java.util.concurrent.Executor
import java.util.logging.Logger

/** A task of a [TaskGroup]. */
abstract class QueuedTask(val name: String) {
    var group: TaskGroup? = null

    abstract fun runOnce()
}

class TaskGroup(val name: String)

/** Runs queued tasks on [backend]'s executor. */
class TaskQueueRunner(val backend: Backend) {
    class Backend(val target: Executor)

    val queue = ArrayDeque<QueuedTask>()

    fun awaitTask(): QueuedTask? = queue.removeFirstOrNull()

    companion object {
        val logger: Logger = Logger.getLogger(TaskQueueRunner::class.java.name)

        fun runTask(runner: TaskQueueRunner, task: QueuedTask) {
            task.runOnce()
        }
    }
}
