/*
 * Shows one lazy-list row with a text field bound to mtrKwh, writing each edit straight back into
 * that shared state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

internal class QuickFormMeterReadingField(private val mtrKwh: MutableState<String>) {
  @Composable
  fun LazyItemScope.Content() {
    OutlinedTextField(
        value = mtrKwh.value,
        onValueChange = remember { { it: String -> mtrKwh.value = it } },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("قراءة العداد (ك.و.س)") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = false,
    )
  }
}
