/*
 * Shows one lazy-list row whose text field mirrors rhHours and writes every edit straight back
 * into that shared state.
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

/**
 * The class holds only the shared state. Any number of instances can wrap the same rhHours, and
 * each then edits the same text.
 */
internal class QuickFormRunHoursField(private val rhHours: MutableState<String>) {
  /**
   * Content is an extension on LazyItemScope, so it can only be called where a LazyItemScope
   * receiver is in scope, with this instance also in scope.
   */
  @Composable
  fun LazyItemScope.Content() {
    // The remembered lambda keeps one function object across recompositions. The decimal keyboard
    // does not check the input, so raw text, blank included, reaches rhHours.
    OutlinedTextField(
        value = rhHours.value,
        onValueChange = remember { { it: String -> rhHours.value = it } },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("عدد ساعات التشغيل") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = false,
    )
  }
}
