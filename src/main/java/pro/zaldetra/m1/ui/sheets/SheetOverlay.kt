/*
 * The frame of the shell's sheets: a scrim over the tab and a panel at the bottom with a title and
 * a close button. Drawn inside ZaldetraAppBody's Box, after the tab, so it lies above it.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Each sheet passes its body as content, which runs in the scrolling Column under the title row,
 * so its children stack vertically.
 */
@Composable
internal fun SheetOverlay(title: String, onClose: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The scrim fills the whole Box with 40% black and calls onClose on any tap that reaches it;
    // contentAlignment keeps the panel at the bottom edge.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).clickable(onClick = onClose), contentAlignment = Alignment.BottomCenter) {
        // The panel is capped at 560 dp tall, and only its top corners are rounded, since its
        // bottom sits on the screen edge.
        Surface(
            modifier = Modifier.fillMaxWidth().heightIn(max = 560.dp).clickable(enabled = false) {},
            shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
            tonalElevation = 4.dp,
        ) {
            // verticalScroll comes before padding, so the padding scrolls with the content, and
            // the title row scrolls out of view when the content is long.
            Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the title all the width left over, pushing the close button
                    // to the end edge; that button calls the same onClose as the scrim.
                    Text(title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
                    IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "إغلاق") }
                }
                // Content is drawn after the title row inside the same scrolling column.
                content()
            }
        }
    }
}
