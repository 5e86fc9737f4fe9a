package app.profile.pane

import androidx.compose.runtime.MutableState

/**
 * [fieldMode] 为 0 时：[valueState] 为 false 则把 [shownState] 设为 false；
 * 其他值时：清空 [valueState] 并把 [shownState] 设为 true。
 */
internal class ClearFieldAction(
    private val valueState: @JvmSuppressWildcards MutableState<*>,
    private val shownState: @JvmSuppressWildcards MutableState<Boolean>,
    private val fieldMode: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (fieldMode) {
            // Mode 0 casts the value to Boolean, so a non-Boolean state throws ClassCastException
            // here. This branch only ever hides.
            0 -> { if (!(valueState.value as Boolean)) shownState.value = false }
            else -> { (valueState as MutableState<String>).value = ""; shownState.value = true }
        }
    }
}
