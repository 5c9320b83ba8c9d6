/*
 * Renders one lazy-list row, picking its QuickNamed entry from the list held since construction by
 * the index the caller passes. The newline puts the title on its own line and the detail below it,
 * so a title "A" with detail "B" shows two lines.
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

// Row showing a named entry's title and detail on separate lines,
// on a rounded surface-variant background.
internal class NamedItemWithNewline(private val items: List<QuickNamed>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or the lookup throws.
        val named = items[index]
        // The background comes before the padding, so the rounded fill covers the 12 dp inset
        // around both lines.
        Text(
            text = named.title + "\n" + named.detail,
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
