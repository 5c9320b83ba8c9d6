/*
 * Renders a lazy-list item for picking the production standard from pc.standards, with the choice
 * held in caller-supplied state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.QuickPlantContext

/** Choose the production standard. */
internal class QuickStandardChooser(private val pc: QuickPlantContext, private val soStandardId: MutableState<String>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The chooser gets the current id and writes each new pick back into soStandardId.
        PartyChooser(pc.standards, soStandardId.value, { soStandardId.value = it }, "معيار الإنتاج")
    }
}
