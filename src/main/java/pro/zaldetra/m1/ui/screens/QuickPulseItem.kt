/*
 * Wraps one QuickPulse in a full-width card for a lazy list row; the pulse is fixed at
 * construction and only passed through to QuickPulseContent, which supplies everything inside the
 * card.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import pro.zaldetra.m1.data.QuickPulse

internal class QuickPulseItem(private val pulse: QuickPulse) {
    @Composable
    fun LazyItemScope.Content() {
        // Corner radius, fill and border width are fixed here; only the border color follows the
        // Material theme.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = Color(0xFFF8FAFC),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            content = QuickPulseContent(pulse),
        )
    }
}
