package tasks

/** Called with the result of a successful task. */
interface SuccessListener<T> {
    fun onSuccess(result: T)
}

/** Holds the source of a task. */
class TaskHolder(val source: Any?)

/** Completes [task]. */
class TaskSource {
    val task = TaskState()

    fun setResult(result: Any?) {
        task.result = result
        task.markDone()
    }
}

class TaskState {
    var result: Any? = null
    var done: Boolean = false
        private set

    fun markDone() {
        done = true
    }
}
