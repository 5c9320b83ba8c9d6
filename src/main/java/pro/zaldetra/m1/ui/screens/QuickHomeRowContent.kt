/*
 * Draws one row of quick-action cards for the lazy-list item at the given index. The row's actions
 * sit side by side, each with equal weight, separated by a 10dp gap. Each card gets its visual
 * from actionVisual and its inner layout from QuickActionCardBody. A tap calls onPhoto for the
 * action keyed "photo" and onOpen with the action for every other key. Rows are read from items by
 * index, so the index must lie within items.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickActionDef

class QuickHomeRowContent(
    private val items: List<List<QuickActionDef>>,
    private val onPhoto: () -> Unit,
    private val onOpen: (QuickActionDef) -> Unit,
) {
    @Composable
    operator fun invoke(rowScope: LazyItemScope, index: Int) {
        val row = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Equal weights split the width evenly after the gaps: three actions give three cards
            // of the same width with two 10dp gaps between them.
            for (def in row) {
                val visual = actionVisual(def.key)
                // Keyed on def and both callbacks, the same click lambda is reused across
                // recompositions until one of them changes. The key check makes "photo" take
                // onPhoto and never reach onOpen.
                val onClick = remember(def, onPhoto, onOpen) {
                    { if (def.key == "photo") onPhoto() else onOpen(def) }
                }
                Card(
                    modifier = Modifier.weight(1f).clickable(onClick = onClick),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                ) {
                    QuickActionCardBody(visual, def)
                }
            }
            // A lone action keeps half the width instead of stretching.
            if (row.size == 1) {
                // A weight of 1f matches the single card's weight, so each takes half of the width
                // minus the 10dp gap.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
