package app.enums

/** The list of an enum class's constants, in ordinal order. */
interface EnumConstantList<E> : List<E>
