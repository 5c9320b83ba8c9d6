package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.ProductionStandardDto
import pro.zaldetra.m1.ui.components.PlantSearchFilterHeader

// Plant-style search + filter row with three status chips.
internal fun SearchFilterItem(
    standards: List<ProductionStandardDto>,
    activeCount: Int,
    draftCount: Int,
    searchQuery: MutableState<String>,
    statusFilter: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    PlantSearchFilterHeader(
        query = searchQuery.value,
        onQueryChange = { searchQuery.value = it },
        placeholder = "ابحث باسم المعيار أو الكود أو الخام...",
        filters = listOf(
            "ALL" to "الكل (${standards.size})",
            "ACTIVE" to "معتمد ($activeCount)",
            "DRAFT" to "مسودة ($draftCount)",
        ),
        selectedFilter = statusFilter.value,
        onFilterSelect = { statusFilter.value = it },
    )
}
