/*
 * Renders one lazy-list row, picking its QuickNamed entry from the list held since construction by
 * the index the caller passes. Title and detail share one line with a middle dot between them, so
 * a long detail wraps after the title. The text fills the row's width.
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

// Row showing a named entry's title and detail on one line, separated by a middle dot,
// on a rounded surface-variant background.
internal class NamedItemWithSeparator(private val items: List<QuickNamed>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or the lookup throws.
        val named = items[index]
        // The background is applied before the padding, so the rounded fill covers the 12 dp inset
        // and the text sits inside it.
        Text(
            text = named.title + " · " + named.detail,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(12.dp)
                )
                .padding(12.dp)
        )
    }
}
