/*
 * Renders one lazy-list row of summary figures by wrapping SummaryCardContent in a full-width
 * rounded surface and passing the five stored values through unchanged.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The values are fixed when the object is built, and none is derived from another here, so callers
 * supply all five already computed.
 */
private class ScrapWeighbridgeSummaryItem(
    private val netKg: Int,
    private val impurityPct: Double,
    private val deductionKg: Int,
    private val payableKg: Int,
    private val amountEgp: Double,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The half-opacity surfaceVariant color makes the card follow the theme's color scheme.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        ) {
            SummaryCardContent(
                netKg = netKg,
                impurityPct = impurityPct,
                deductionKg = deductionKg,
                payableKg = payableKg,
                amountEgp = amountEgp,
            )
        }
    }
}
