/*
 * Defines a grid entry and draws its square thumbnail cell. The cell checks the record's id
 * against the shared selection set on each recomposition. It draws a 2 dp accent border when the
 * id is in the set and a 0 dp border in the normal colour otherwise, and it passes the whole
 * record back on tap.
 */
package app.history

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ads.MediaThumb
import app.cloud.FileCategory
import app.ui.theme.AppColors

/** One entry of the record grid: its id (a file path, unique in the grid) and its media kind. */
interface Record {
    val id: String
    fun mediaKind(): FileCategory
}

/** A record's thumbnail cell, outlined while its id is selected; a tap hands the record to onClick. */
@Composable
fun recordGridCell(record: Record, selection: State<Set<String>>, onClick: (Record) -> Unit) {
    // Reading selection.value here means any change to the set recomposes this cell.
    val selected = record.id in selection.value
    MediaThumb(
        record.id, record.mediaKind(),
        Modifier.fillMaxWidth().aspectRatio(1f)
            .border(if (selected) 2.dp else 0.dp, if (selected) AppColors.accent else AppColors.border, RoundedCornerShape(8.dp))
            .clickable { onClick(record) },
    )
}
