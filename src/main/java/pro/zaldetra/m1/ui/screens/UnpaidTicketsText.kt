/*
 * Renders one lazy-list row as Text: a fixed Arabic label for scale tickets with no payment,
 * followed by the size of completion.unpaidTickets, so an empty collection shows 0.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

// List item showing the number of unpaid scale tickets, in black weight.
internal class UnpaidTicketsText(private val completion: QuickCompletion) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "تذاكر ميزان بدون سداد: " + completion.unpaidTickets.size,
            fontWeight = FontWeight.Black
        )
    }
}
