/*
 * Shared Compose chrome: a primary action button, a page header bar with optional back and
 * trailing slots, and a bottom dock with one cell per Tab. TabDock creates a DockCell for each Tab
 * entry, highlights the one equal to its selected parameter, and sends every tap through
 * tabSelection.open along with the caller's onSelect. Colours and sizes come from AppColors and
 * Dimens, so all of these pieces share one look.
 */
package app.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBackIosNew
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cloud.Tab
import app.navigation.TabSelection
import app.ui.theme.AppColors
import app.ui.theme.Dimens

@Composable
fun ActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, loading: Boolean = false) {
    // The button is clickable only when enabled and not loading. A disabled button draws in the
    // disabled colour and never fires onClick. While loading it keeps the primary colour but
    // ignores taps, so onClick cannot fire again mid-request.
    Box(modifier = modifier.clip(RoundedCornerShape(Dimens.buttonCorner))
        .background(if (enabled) AppColors.primary else AppColors.disabled)
        .clickable(enabled = enabled && !loading, onClick = onClick).padding(vertical = 13.dp),
        contentAlignment = Alignment.Center) {
        // While loading, a fixed submitting label replaces the caller's text, which shows again
        // once loading is false.
        Text(text = if (loading) "提交中…" else text, color = AppColors.onPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun DockCell(tab: Tab, selected: Boolean, onClick: () -> Unit, modifier: Modifier) {
    // The selected flag sets the colour of both the icon and the label, and below it also sets the
    // icon size and the font weight.
    val color = if (selected) AppColors.dockSelected else AppColors.dockIdle
    // The interaction source is remembered so it survives recomposition, and indication = null
    // removes the press ripple.
    Column(modifier = modifier.clip(RoundedCornerShape(8.dp))
        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick).padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        // This when is an argument, so it must be exhaustive over Tab. A new Tab entry will not
        // compile until it gets an icon here. The selected icon is drawn 2.dp larger than
        // Dimens.iconLarge.
        Icon(when (tab) {
            Tab.Home -> Icons.Outlined.Home
            Tab.Recents -> Icons.Outlined.History
            Tab.Vault -> Icons.Outlined.Lock
            Tab.Mine -> Icons.Outlined.Person
        }, contentDescription = tab.label, modifier = Modifier.size(if (selected) Dimens.iconLarge + 2.dp else Dimens.iconLarge), tint = color)
        Spacer(Modifier.height(3.dp))
        // One line with an ellipsis keeps a long label from making the cell taller, since every
        // cell has the same weighted width.
        Text(text = tab.label, color = color, fontSize = 10.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
fun PageHeader(title: String, onBack: (() -> Unit)?, trailing: (@Composable () -> Unit)? = null, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth().background(AppColors.headerBackground).height(Dimens.buttonHeight).padding(horizontal = 10.dp)) {
        // The back button appears only when onBack is non-null, so passing null gives a header
        // with just the title and any trailing slot.
        if (onBack != null) Box(modifier = Modifier.align(Alignment.CenterStart).size(34.dp).clip(CircleShape)
            .background(AppColors.iconButtonBackground).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
            Icon(Icons.Outlined.ArrowBackIosNew, "返回", modifier = Modifier.size(16.dp), tint = AppColors.onPrimary)
        }
        // The title is centred on the whole bar, whichever side slots are present, so it sits in
        // the same place on every page.
        Text(title, modifier = Modifier.align(Alignment.Center), color = AppColors.onPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (trailing != null) Box(modifier = Modifier.align(Alignment.CenterEnd)) { trailing() }
    }
}

@Composable
fun TabDock(selected: Tab, tabSelection: TabSelection, onSelect: () -> Unit, modifier: Modifier) {
    Box(modifier = modifier.fillMaxWidth().background(AppColors.dockBackground).padding(start = 10.dp, end = 10.dp, top = 4.dp, bottom = 6.dp)) {
        // The inner rounded strip is Dimens.fabSize tall, and the outer Box padding keeps it off
        // the screen edges.
        Row(modifier = Modifier.fillMaxWidth().height(Dimens.fabSize)
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.onPrimary).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly) {
            // Each cell gets weight 1f, so all tabs share the width equally. The click lambda is
            // remembered with tabItem, onSelect and tabSelection as keys, and it is rebuilt only
            // when one of them changes. TabDock keeps no selection state: the highlight moves only
            // when the caller passes a new selected value.
            Tab.entries.forEach { tabItem -> DockCell(tab = tabItem, selected = tabItem == selected, onClick = remember(tabItem, onSelect, tabSelection){{ tabSelection.open(tabItem, onSelect) } }, modifier = Modifier.weight(1f))
        } }
    }
}
