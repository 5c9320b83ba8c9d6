/*
 * Renders the list header with a search box and status filter chips. User input is written
 * straight into the two shared MutableState holders, so the enclosing screen can filter its orders
 * from them.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.ui.components.PlantSearchFilterHeader

internal class SearchAndFilterHeaderItem(
    val orders: List<ProductionOrderDto>,
    val runningCount: Int,
    val plannedCount: Int,
    val closedCount: Int,
    val searchQuery: MutableState<String>,
    val statusFilter: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        PlantSearchFilterHeader(
            query = searchQuery.value,
            onQueryChange = { searchQuery.value = it },
            placeholder = "ابحث برقم الأمر أو صنف الخام...",
            filters = listOf(
                "ALL" to "الكل (${orders.size})",
                "IN_PROGRESS" to "قيد التشغيل ($runningCount)",
                "PLANNED" to "مخطط ($plannedCount)",
                "CLOSED" to "مكتمل ($closedCount)",
            ),
            selectedFilter = statusFilter.value,
            onFilterSelect = { statusFilter.value = it },
        )
    }
}
