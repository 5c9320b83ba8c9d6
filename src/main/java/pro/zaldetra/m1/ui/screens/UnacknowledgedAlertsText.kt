/*
 * Renders one lazy-list row as Text: a fixed Arabic label for alerts assigned to the user and not
 * yet read, followed by the size of completion.myUnacknowledgedAlerts, so none shows 0.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

// List item showing the number of unacknowledged alerts assigned to the user, in black weight.
internal class UnacknowledgedAlertsText(private val completion: QuickCompletion) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "تنبيهات مسندة إليّ لم تُقرأ: " + completion.myUnacknowledgedAlerts.size,
            fontWeight = FontWeight.Black
        )
    }
}
