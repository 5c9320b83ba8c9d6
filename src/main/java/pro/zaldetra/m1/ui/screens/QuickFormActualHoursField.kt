/*
 * Shows a full-width text field bound to the coActualHours state. Every edit replaces the stored
 * string, so the form reads the latest text from that state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

/** Decimal input item for the actual hours. */
internal class QuickFormActualHoursField(
    private val coActualHours: MutableState<String>,
) {
    @Composable
    operator fun invoke(value: LazyItemScope) {
            // The decimal keyboard only shapes the on-screen keys. The field still stores raw
            // text, so an empty string or text like "1.5.2" can reach coActualHours, and whoever
            // reads it must parse and check it.
            OutlinedTextField(
                value = coActualHours.value,
                onValueChange = { coActualHours.value = it },
                label = { Text("ساعات العمل الفعلية") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth(),
            )
    }
}
