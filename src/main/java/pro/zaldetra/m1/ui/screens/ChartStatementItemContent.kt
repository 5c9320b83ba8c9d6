/*
 * Draws one statement line as a full-width rounded card for a lazy list row, picking the line by
 * index and handing its contents to ChartStatementLineCardContent.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.ChartStatementLine

class ChartStatementItemContent(private val items: List<ChartStatementLine>) {
	@Composable
	operator fun invoke(
		scope: LazyItemScope, 
		index: Int
	) {
		// The index must lie within items, or the lookup throws; the scope argument is unused.
		val line = items[index]
		// The container colour is the theme's surface variant at 40% opacity, so each card shows
		// as a faint tint.
		Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))) {
			ChartStatementLineCardContent(line = line)
		}
	}
}
