/*
 * Renders a lazy-list row holding a single-line field for stopDesc, passing the current value in
 * and writing each edit back out, so the caller's state stays the one source of the text.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class QuickFormStopDescriptionField(private val stopDesc: MutableState<String>) {
  @Composable
  fun LazyItemScope.Content() {
    OutlinedTextField(
        value = stopDesc.value,
        onValueChange = remember { { it: String -> stopDesc.value = it } },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("وصف التوقف") },
        singleLine = true,
    )
  }
}
