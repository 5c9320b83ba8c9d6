/*
 * Lazy list item content for packs: it looks up the pack at index and renders PackCard with print
 * and share actions bound to that pack.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.FinishedPackUnitDto

class PackItemContent(
    private val items: List<FinishedPackUnitDto>,
    private val onPrintPath: (String, String) -> Unit,
    private val context: Context
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int
  ) {
    val pack = items.get(index)
    // Each action is remembered against the values it captures, so a new pack, callback or context
    // builds a new action while plain recompositions reuse the old one.
    val onPrint = remember(onPrintPath, pack) { PrintPackAction(onPrintPath, pack) }
    val onShare = remember(pack, context) { ShareTextAction(context, pack) }
    PackCard(pack, onPrint, onShare)
  }
}
