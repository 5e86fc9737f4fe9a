/*
 * Declares two key types and two holders, each holder wrapping one integer tag.
 */
package app.encoders

/** Key type of the tag properties built by the chain encoders. */
class PropertyKey

class TagProperty(val tag: Int)

/** Key type of the tag properties built by the field-chain encoders. */
class FieldTagType

class FieldTag(val tag: Int)
