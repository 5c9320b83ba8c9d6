/*
 * The documentary cycle: its stages in order; choosing one opens the tab of its documents.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DocumentaryStage
import pro.zaldetra.m1.ui.AppNavTab

/**
 * Each stage is numbered by its position in the list plus one, so the list's order is the order
 * shown.
 */
@Composable
fun DocumentaryCycleSheet(
    stages: List<DocumentaryStage>,
    onSelectTab: (AppNavTab) -> Unit,
    onClose: () -> Unit,
) = SheetOverlay("الدورة المستندية", onClose) {
    stages.forEachIndexed { i, stage ->
        val tab = AppNavTab.entries.firstOrNull { it.name == stage.tab }
        Text(
            "${i + 1}. ${stage.title}",
            modifier = Modifier.fillMaxWidth().clickable(enabled = tab != null) { tab?.let(onSelectTab) }.padding(vertical = 10.dp),
        )
    }
}
