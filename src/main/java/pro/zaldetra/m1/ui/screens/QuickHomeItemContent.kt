/*
 * Renders one row of the recent-documents lazy list. It takes the document at the given index,
 * derives a web module path and title from its type label, and shows QuickHomeDocContent inside a
 * rounded, outlined surface. The list, the open callback and the Context are fixed at construction
 * and shared by every row.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickRecentDoc

/** موضع عنصر واحد في قائمة «آخر المستندات». */
class QuickHomeItemContent(
    private val items: List<QuickRecentDoc>,
    private val onOpenWebModule: (path: String, title: String) -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within the bounds of items, or List.get throws
        // IndexOutOfBoundsException.
        val doc = items[index]
        // The path and title come only from doc.typeLabel, so documents of the same type target
        // the same module.
        val (path, title) = printableWebTarget(doc.typeLabel)
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        ) {
            // The derived path and title are passed with the shared callback so the child can open
            // the module for this document's type.
            QuickHomeDocContent(
                doc = doc,
                onOpenWebModule = onOpenWebModule,
                moduleWebPath = path,
                moduleTitle = title,
                context = context,
            )
        }
    }
}
