/*
 * Passes the context's standards, the current id and a setter to PartyChooser. A choice made there
 * is stored in the shared soStandardId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

internal class StandardChooserItem(
  private val context: QuickPlantContext,
  private val soStandardId: MutableState<String>,
) {
  @Composable
  fun LazyItemScope.Content() {
    PartyChooser(
      context.standards,
      soStandardId.value,
      { soStandardId.value = it },
      "معيار الإنتاج",
    )
  }
}
