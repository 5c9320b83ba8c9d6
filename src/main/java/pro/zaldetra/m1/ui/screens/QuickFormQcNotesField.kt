/*
 * Shows a one-line notes field bound to qcNotes, and each edit replaces the stored text.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Inspection notes input item. */
internal class QuickFormQcNotesField(
    private val qcNotes: MutableState<String>,
) {
    @Composable
    operator fun invoke(value: LazyItemScope) {
            // The field never reads qcDecision and accepts empty text, so nothing in this item
            // makes a note required. singleLine keeps the text on one line.
            OutlinedTextField(
                value = qcNotes.value,
                onValueChange = { qcNotes.value = it },
                label = { Text("ملاحظات (مطلوبة عند الرفض)") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
    }
}
