/*
 * Renders a searchable shift picker as a lazy list item and keeps the chosen shift code in a
 * MutableState shared with the caller.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

internal class ShiftDropdownItem(
    private val shiftOptions: List<PlantPickerOption>,
    private val newShiftCode: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val shiftCode = newShiftCode.value
        // The id of the picked option, not its display text, is stored as the shift code, so the
        // entries in shiftOptions must carry the codes as their ids.
        PlantSearchableDropdown(
            label = "الوردية",
            selectedId = shiftCode,
            options = shiftOptions,
            onSelect = {
                newShiftCode.value = it.id
            },
            placeholder = "اختياري"
        )
    }
}
