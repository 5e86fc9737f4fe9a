/*
 * File list that knows about folders. A caller-supplied composable sits at the top, then a name
 * field with a create button, then one row per entry. The single name field feeds both folder
 * creation and renaming, so whatever is typed there is what any rename button applies.
 */
package app.ads

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One entry of [ListInterface]: a file, or a folder when isFolder. */
data class FileMeta(val id: String, val name: String, val isFolder: Boolean)

/**
 * A file list with folders: the name field serves both "新建文件夹" and a folder's "重命名"; a row tap
 * opens the entry, its check box selects it. onShareLink is drawn above the list.
 */
@Composable
fun ListInterface(
    files: List<FileMeta>,
    onFileTap: (FileMeta) -> Unit,
    onSelectFile: (String) -> Unit,
    selectedIds: Set<String>,
    onRenameFolder: (FileMeta, String) -> Unit,
    onCreateFolder: (String) -> Unit,
    modifier: Modifier,
    onShareLink: ComposableLambda,
) {
    /**
     * Remembered local state: the typed name survives recomposition but is not cleared after a
     * create or rename.
     */
    var name by remember { mutableStateOf("") }
    Column(modifier) {
        // Calls the composable lambda directly with the current composer and 0 as its changed
        // flags.
        onShareLink.invoke(currentComposer, 0)
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(name, { name = it }, Modifier.weight(1f), label = { Text("文件夹名称") })
            // Disabled for a blank name, so onCreateFolder never receives an empty or spaces-only
            // string.
            TextButton(onClick = { onCreateFolder(name) }, enabled = name.isNotBlank()) { Text("新建文件夹") }
        }
        LazyColumn {
            // Entry ids serve as list keys and must be unique.
            items(files, key = { it.id }) { file ->
                Row(Modifier.fillMaxWidth().clickable { onFileTap(file) }.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Checking the box reports only the id; the caller works out the new selection
                    // from selectedIds.
                    Checkbox(file.id in selectedIds, { onSelectFile(file.id) })
                    Text(file.name, Modifier.weight(1f))
                    // Rename appears only on folders and passes the current text of the name
                    // field.
                    if (file.isFolder) TextButton(onClick = { onRenameFolder(file, name) }, enabled = name.isNotBlank()) { Text("重命名") }
                }
            }
        }
    }
}
