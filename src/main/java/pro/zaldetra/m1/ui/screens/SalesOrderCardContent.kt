/*
 * Draws one sales order as a full-width card with rounded corners and an outline inside a lazy
 * list item, taking the order from the captured list by its index. A tap passes the navigation
 * callback to onNavigateOrderTab instead of choosing a tab here, and the tapped order is not
 * passed along. SalesOrderCardBody draws the card's contents.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.ui.AppNavTab

class SalesOrderCardContent(
    private val items: List<SalesOrder>,
    private val onNavigateTab: (AppNavTab) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index past the end of items throws, so the list's item count must not exceed
        // items.size.
        val order = items[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onNavigateOrderTab(onNavigateTab) },
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            SalesOrderCardBody(order)
        }
    }
}

/** An order card opens the sales tab. */
private fun onNavigateOrderTab(onNavigateTab: (AppNavTab) -> Unit) = onNavigateTab(AppNavTab.SALES)

@Composable
private fun SalesOrderCardBody(order: SalesOrder) {
    Column(Modifier.padding(12.dp)) {
        Text("${order.code} · ${order.customerName}", fontWeight = FontWeight.Bold)
        Text("${formatCurrency(order.totalAmount)} ج.م · ${order.status.titleArabic}")
    }
}
