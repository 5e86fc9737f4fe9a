/*
 * Lambdas reused as selectors: OCR page text, trimmed or raw, and file checks.
 */
package app.cloud2

import app.cloud.ChatOcrPage
import java.io.File

internal val TRIMMED_TEXT = { it: ChatOcrPage -> it.text.trim() }
internal val IS_FILE = { it: File -> it.isFile }
internal val IS_PLAIN_FILE = { it: File -> it.isFile }
internal val TEXT = { it: ChatOcrPage -> it.text }
