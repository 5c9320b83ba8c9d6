/*
 * Notes field of the sale wizard. It is a text field bound both ways to entryNotes, a MutableState
 * held by the wizard, so the wizard always reads the latest notes with no separate save step.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** موضع «ملاحظات» في معالج البيع. */
internal class SaleFourStepWizardNotesField(
    private val entryNotes: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each edit replaces the whole entryNotes value. maxLines = 3 limits the visible height
        // only, not the text length, so longer notes scroll inside the field.
        OutlinedTextField(
            value = entryNotes.value,
            onValueChange = { entryNotes.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("ملاحظات") },
            leadingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) },
            shape = RoundedCornerShape(14.dp),
            maxLines = 3,
        )
    }
}
