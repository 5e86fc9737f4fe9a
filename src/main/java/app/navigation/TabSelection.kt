/*
 * Wraps the desk's current-tab state and routes a tab tap through ClickActionLambda, passing along
 * a setter that writes the picked tab.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import app.ads.ClickActionLambda
import app.cloud.Tab

/** 桌面当前选中的标签；点某个标签时经 [ClickActionLambda] 的 kind 0 切换过去。 */
class TabSelection(private val current: MutableState<Tab>) {
    fun open(tab: Tab, onSelect: () -> Unit) {
        ClickActionLambda(0, tab, onSelect, { picked: Tab -> current.value = picked }).invoke()
    }
}
