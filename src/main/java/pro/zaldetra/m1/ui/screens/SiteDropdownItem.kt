/*
 * Shows a searchable site dropdown bound to a shared MutableState, writing the chosen option's id
 * back so callers read the choice there.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

@Composable
private fun LazyItemScope.SiteDropdownItem(
    siteOptions: List<PlantPickerOption>,
    selectedSiteId: MutableState<String>,
) {
    // Reading the value here makes this item recompose whenever the selection changes.
    val s = selectedSiteId.value
    PlantSearchableDropdown(
        "المخزن / ساحة الاستلام",
        s,
        siteOptions,
        { selectedSiteId.value = it.id },
        placeholder = "اختر المخزن"
    )
}
