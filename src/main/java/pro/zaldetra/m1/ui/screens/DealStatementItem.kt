/*
 * Renders a deal's statement section: a bold title, a 6dp spacer, then either a muted placeholder
 * line or a tinted, rounded, full-width card holding the statement rows. The children go straight
 * into the caller's layout with no container of their own, so the call site decides how they are
 * arranged. The LazyItemScope receiver means it can only be called inside a lazy list item block,
 * and the body does not otherwise use it.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import pro.zaldetra.m1.data.DealDetail

// Running-balance statement section of the deal detail list.
@Composable
internal fun LazyItemScope.DealStatementItem(
    detail: DealDetail
) {
    Text(
        "\u0643\u0634\u0641 \u062D\u0631\u0643\u0629 \u0627\u0644\u0635\u0641\u0642\u0629 \u0628\u0631\u0635\u064A\u062F \u062C\u0627\u0631\u064D",
        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
    )
    Spacer(Modifier.height(6.dp))
    // Only detail.statement decides between the two branches. When it has entries, the card's
    // content is left to StatementCardContent, which receives the whole DealDetail rather than
    // just the list.
    if (detail.statement.isEmpty()) {
        Text(
            "\u0644\u0627 \u062A\u0648\u062C\u062F \u062D\u0631\u0643\u0627\u062A \u0645\u0633\u062C\u0644\u0629 \u0644\u0647\u0630\u0647 \u0627\u0644\u0635\u0641\u0642\u0629 \u0628\u0639\u062F.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)
            )
        ) {
            StatementCardContent(detail)
        }
    }
}
