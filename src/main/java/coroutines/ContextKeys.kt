package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

/** Keys of coroutine context elements. */
object ContextKeys {
    val JOB: CoroutineContext.Key<Job> = Job
}
