/*
 * Shows one lazy-list row with a single-line text field bound to stopReason, where each keystroke
 * replaces the state's value for any other code holding that same state.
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

internal class QuickFormStopReasonField(private val stopReason: MutableState<String>) {
  @Composable
  fun LazyItemScope.Content() {
    OutlinedTextField(
        value = stopReason.value,
        onValueChange = remember { { it: String -> stopReason.value = it } },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("سبب التوقف") },
        singleLine = true,
    )
  }
}
