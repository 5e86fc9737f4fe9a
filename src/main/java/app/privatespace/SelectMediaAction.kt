package app.privatespace

import androidx.compose.runtime.MutableState
import app.cloud.FileCategory
import app.cloud.PrivateVaultItem

/**
 * The casts erase the callback's parameter type. The constructor's kind fixes what is passed: the
 * id String for kind 0, and the PrivateVaultItem for kind 1.
 */
@Suppress("UNCHECKED_CAST")
class SelectMediaAction private constructor(
    val kind: Int,
    val item: PrivateVaultItem,
    val onClick: Function1<Any?, Unit>,
    val selectedState: MutableState<PrivateVaultItem?>
) : Function0<Unit> {

    constructor(
        onDelete: Function1<String, Unit>, item: PrivateVaultItem,
        selectedState: MutableState<PrivateVaultItem?>
    ) : this(0, item, onDelete as Function1<Any?, Unit>, selectedState)

    constructor(
        item: PrivateVaultItem, onClick: Function1<PrivateVaultItem, Unit>,
        selectedState: MutableState<PrivateVaultItem?>
    ) : this(1, item, onClick as Function1<Any?, Unit>, selectedState)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Passes the id first, then clears the selection.
                onClick(item.id)
                selectedState.value = null
            }
            else -> {
                // Images become the selection. Videos go straight to onClick and leave the
                // selection unchanged.
                val mediaType = if (item.isVideo) FileCategory.Videos else FileCategory.Images
                if (mediaType == FileCategory.Images) {
                    selectedState.value = item
                } else {
                    onClick(item)
                }
            }
        }
    }
}
