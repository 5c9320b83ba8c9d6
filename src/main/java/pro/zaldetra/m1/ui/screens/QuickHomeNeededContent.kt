/*
 * Draws the needed item at the given lazy-list index as a full-width, clickable rounded surface
 * with fixed fill and border colours. Its inner layout comes from QuickHomeNeededBody. Tapping the
 * surface calls onOpen with that item.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickNeededItem

class QuickHomeNeededContent(
    private val items: List<QuickNeededItem>,
    private val onOpen: (QuickNeededItem) -> Unit,
) {
    @Composable
    operator fun invoke(neededScope: LazyItemScope, index: Int) {
        val item = items[index]
        // The click lambda is remembered per item and callback, so recomposition reuses it until
        // either one changes.
        val onClick = remember(item, onOpen) { { onOpen(item) } }
        Surface(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
            shape = RoundedCornerShape(14.dp),
            color = Color(0xFFFFFDF5),
            border = BorderStroke(1.dp, Color(0xFFFDE68A)),
        ) {
            // The body gets the same onOpen callback that the surrounding surface uses.
            QuickHomeNeededBody(item, onOpen)
        }
    }
}
