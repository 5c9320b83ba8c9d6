/*
 * Draws one deal as a full-width card with rounded corners and an outline inside a lazy list item,
 * taking the deal from the captured list by its index. A tap on any card passes the pipeline tab
 * to the navigation callback, whichever deal was tapped. DealItemCardBody draws the card's
 * contents.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import pro.zaldetra.m1.data.DealItem
import pro.zaldetra.m1.ui.AppNavTab

class DealItemCardContent(
    private val items: List<DealItem>,
    private val onNavigateTab: (AppNavTab) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index past the end of items throws, so the list's item count must not exceed
        // items.size.
        val item = items[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onNavigateTab(AppNavTab.DEALS) },
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            DealItemCardBody(item)
        }
    }
}
