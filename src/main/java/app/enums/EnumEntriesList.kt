/*
 * Exposes an enum's constant array as a read-only list that serializes through
 * EnumEntriesSerializer. Lookups use ordinals: an element is present when the entry at its ordinal
 * equals it, so contains and indexOf take constant time, and lastIndexOf matches indexOf because
 * constants are unique.
 */
package app.enums

import java.io.Serializable
import kotlin.collections.AbstractList

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumConstantList<E>, Serializable {

  override val size: Int get() = entries.size

  override fun get(index: Int): E {
    if (index < 0 || index >= entries.size) {
      throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
    }
    return entries[index]
  }

  override fun contains(element: E): Boolean {
    return entries.getOrNull(element.ordinal) == element
  }

  override fun indexOf(element: E): Int {
    val ordinal = element.ordinal
    return if (entries.getOrNull(ordinal) == element) ordinal else -1
  }

  override fun lastIndexOf(element: E): Int = indexOf(element)

  private fun writeReplace(): Any = EnumEntriesSerializer(entries)
}
