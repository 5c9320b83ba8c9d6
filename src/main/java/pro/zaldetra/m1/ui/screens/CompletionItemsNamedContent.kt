/*
 * Draws one named suggestion as a full-width rounded card that shows its title and its detail.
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

internal class CompletionItemsNamedContent(
    private val items: List<QuickSuggestion>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if the item at this index is not a QuickNamed, so
        // callers must send only named suggestions here.
        val item = items[index] as QuickNamed
        // A newline joins title and detail, so one Text shows them on two lines, with 12dp padding
        // inside the background.
        Text(
            modifier = Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                .padding(12.dp),
            text = "${item.title}\n${item.detail}",
        )
    }
}
