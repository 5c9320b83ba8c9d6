/*
 * Renders one lazy-list row as a full-width text field for woDowntimeMin, writing every keystroke
 * straight back to the shared state that its owner reads.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

internal class QuickFormDowntimeField(private val woDowntimeMin: MutableState<String>) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        // The numeric keyboard only shapes input; the value stays a raw string, so blank or
        // non-digit text reaches woDowntimeMin unchanged.
        val s = woDowntimeMin.value
        OutlinedTextField(
            value = s,
            onValueChange = { woDowntimeMin.value = it },
            label = { Text("عطل (دقيقة)") },
            singleLine = false,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth()
        )
    }
}
