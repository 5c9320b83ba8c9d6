/*
 * Renders the searchable dropdown for choosing a standard and keeps the selection as an option id
 * in the shared newStdId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

internal class StandardPickerItem(
    val standardOptions: List<PlantPickerOption>,
    val newStdId: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        PlantSearchableDropdown(
            label = "المعيار القياسي المعتمد",
            selectedId = newStdId.value,
            options = standardOptions,
            onSelect = { newStdId.value = it.id },
            placeholder = "اختر المعيار القياسي",
        )
    }
}
