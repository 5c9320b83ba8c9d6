/*
 * Binds a single-line truck plate field to caller-owned MutableState and writes every edit
 * straight back, so the screen always holds the latest typed text.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

private class TruckPlateItem(private val truckPlate: MutableState<String>) {
    @Composable
    fun LazyItemScope.Content() {
        // The raw input is stored exactly as typed, with no trimming or validation.
        OutlinedTextField(
            value = truckPlate.value,
            onValueChange = { truckPlate.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("رقم لوحة الشاحنة") },
            singleLine = true,
        )
    }
}
