/*
 * Declares an abstract type whose subclasses each return a java.util.Random from a().
 */
package J2

import java.util.Random

/** A random source backed by a [java.util.Random] that [a] supplies. */
abstract class a_2 {
    abstract fun a(): Random
}
