package K2

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * A [J2.a_2] backed by the calling thread's [ThreadLocalRandom].
 */
class a_2 : J2.a_2() {

    /**
     * Fetches the current thread's instance on every call; the result is not meant to be cached or
     * shared across threads.
     */
    override fun a(): Random =
        ThreadLocalRandom.current()
}
