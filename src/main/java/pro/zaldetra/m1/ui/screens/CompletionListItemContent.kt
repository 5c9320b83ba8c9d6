/*
 * Renders one completion row for a lazy list: the caller gives an index, and this looks up the
 * item and shows its title and detail as a single full-width text on a rounded, tinted card.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickNamed

/**
 * The list is fixed at construction, so indices passed in must stay within its bounds or the
 * lookup throws.
 */
class CompletionListItemContent(
    private val items: List<QuickNamed>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Background is applied before padding, so the 12 dp inset falls inside the rounded card.
        Text(
            text = "${item.title} · ${item.detail}",
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(12.dp)
        )
    }
}
