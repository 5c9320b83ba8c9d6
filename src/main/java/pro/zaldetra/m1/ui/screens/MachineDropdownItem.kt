/*
 * Renders a searchable machine picker in a lazy list item and writes the id of the chosen option
 * into a MutableState the caller owns.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

internal class MachineDropdownItem(
    private val isMechanical: Boolean,
    private val machineOptions: List<PlantPickerOption>,
    private val newReactorId: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // isMechanical only changes the label text; the options list and the state written to are
        // the same in both cases.
        val label = if (isMechanical) "خط التقطيع / الماكينة" else "المفاعل"
        val reactorId = newReactorId.value
        PlantSearchableDropdown(
            label = label,
            selectedId = reactorId,
            options = machineOptions,
            onSelect = {
                newReactorId.value = it.id
            },
            placeholder = "اختياري"
        )
    }
}
