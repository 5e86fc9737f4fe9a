/*
 * Stands in for an enum entries list during Java serialization by storing only the enum class and
 * rebuilding the list from its constants on read.
 */
package app.enums

import enumsupport.enumEntriesOf
import java.io.Serializable

class EnumEntriesSerializer(entries: Array<out Enum<*>>): Serializable {
  private val enumClass: Class<*> = entries::class.java.componentType!!

  @Suppress("UNCHECKED_CAST")
  private fun readResolve(): Any = enumEntriesOf(enumClass.enumConstants as Array<Enum<*>>)

  companion object {
    private const val serialVersionUID = 0L
  }
}
