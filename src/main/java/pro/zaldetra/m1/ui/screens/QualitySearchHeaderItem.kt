/*
 * Builds the search-and-filter header for quality results. The query text and the status tab are
 * read from the shared mutable states and written back to them, so the caller sees every change on
 * its next recomposition. Status tabs with counts appear only while the first top-level tab is
 * selected.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QualityResultDto
import pro.zaldetra.m1.ui.components.PlantSearchFilterHeader

private class QualitySearchHeaderItem(
    private val results: List<QualityResultDto>,
    private val pendingCount: Int,
    private val releasedCount: Int,
    private val searchQuery: MutableState<String>,
    private val selectedTab: MutableIntState,
    private val statusFilter: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PlantSearchFilterHeader(
            query = searchQuery.value,
            onQueryChange = { searchQuery.value = it },
            placeholder = "ابحث بالصنف أو أمر الإنتاج أو المرجع المعملي...",
            tabs = if (selectedTab.intValue == 0) {
                listOf(
                    "ALL" to "الكل (${results.size})",
                    "PENDING" to "بانتظار الاعتماد ($pendingCount)",
                    "RELEASED" to "معتمد ($releasedCount)",
                    "REJECTED" to "مرفوض",
                )
            } else {
                emptyList()
            },
            selectedTab = statusFilter.value,
            onTabChange = { statusFilter.value = it },
        )
    }
}
