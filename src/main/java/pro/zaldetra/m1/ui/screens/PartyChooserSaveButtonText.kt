/*
 * Reads savingParty during composition, so the save button's label switches between the
 * in-progress wording and the save wording whenever that state changes.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Label of PartyChooser's save button, showing progress while the party is being saved.
 */
internal class PartyChooserSaveButtonText(
    private val savingParty: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(if (savingParty.value) "جاري الحفظ..." else "حفظ واستخدام")
    }
}
