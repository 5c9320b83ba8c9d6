/*
 * Draws the ticket at one position as a full-width card with 14 dp rounded corners, the theme
 * surface colour and a 1 dp outline border. Inside the card it places TicketDetails for that
 * ticket and passes pass2Ticket along to it.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.YardTicketDto

class TicketCardItem(
    private val items: List<YardTicketDto>,
    private val pass2Ticket: MutableState<YardTicketDto?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        i: Int,
    ) {
        // i must be a valid index into items, or this throws before anything is drawn.
        val t = items[i]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        ) {
            TicketDetails(t, pass2Ticket)
        }
    }
}
