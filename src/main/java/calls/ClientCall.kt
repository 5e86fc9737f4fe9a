/*
 * Declares a callback that takes one value of each generic type.
 */
package calls

/** A call made with a client and the task source it completes. */
interface ClientCall<A, B> {
    fun accept(obj: A, obj2: B)
}
