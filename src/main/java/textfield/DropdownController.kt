package textfield

import android.widget.AutoCompleteTextView

/** The end icon of a dropdown text field. */
class DropdownController {
    fun updateIcon(expanded: Boolean) {
    }
}

/** The checked (open) state of an exposed dropdown menu. */
class ExposedMenuState(val autoCompleteView: AutoCompleteTextView) {
    var popupShowing: Boolean = false

    fun updateChecked(checked: Boolean) {
    }
}
