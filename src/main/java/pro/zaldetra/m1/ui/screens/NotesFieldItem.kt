/*
 * Shows an outlined text field that reads and writes the caller's notes state directly. Anyone
 * holding the same MutableState sees each edit right away.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Note
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class NotesFieldItem(private val entryNotes: MutableState<String>) {
  @Composable
  fun LazyItemScope.Content() {
    // Every keystroke replaces the whole state value. maxLines = 3 limits how tall the field
    // grows, not how much text it accepts.
    OutlinedTextField(
      value = entryNotes.value,
      onValueChange = { entryNotes.value = it },
      modifier = Modifier.fillMaxWidth(),
      label = { Text("ملاحظة") },
      leadingIcon = { Icon(Icons.Rounded.Note, contentDescription = null) },
      maxLines = 3,
      shape = RoundedCornerShape(14.dp),
    )
  }
}
