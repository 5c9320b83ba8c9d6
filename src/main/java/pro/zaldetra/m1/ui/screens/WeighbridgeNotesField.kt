/*
 * Renders a full-width single-line notes field whose text lives in the caller's MutableState,
 * replaced on every edit. No keyboard type is set, so the default text keyboard appears.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.WeighbridgeNotesField(
    notes: MutableState<String>,
) {
    OutlinedTextField(
        value = notes.value,
        onValueChange = { notes.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { notesLabel() },
        singleLine = true,
    )
}
