package strings

object PasswordUtil {
    /** True when the text is empty or only whitespace. */
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()
}

object PinStringUtils {
    fun contains(text: CharSequence, char: Char): Boolean = text.contains(char)
}
