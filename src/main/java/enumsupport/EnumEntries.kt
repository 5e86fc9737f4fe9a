package enumsupport

/** The list of the given enum constants, in ordinal order. */
fun enumEntriesOf(entries: Array<Enum<*>>): List<Enum<*>> = entries.asList()
