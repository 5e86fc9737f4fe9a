/*
 * Ticks remaining down by one after a one-second delay, unless it is already zero or less.
 */
package app.migrate

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal suspend fun countdownLoop(remaining: MutableIntState) {
    if (remaining.intValue <= 0) return
    delay(1000L)
    remaining.intValue = remaining.intValue - 1
}
