/*
 * Binds a single-line driver name field to caller-owned MutableState, and each edit replaces the
 * whole string, so the state always matches the visible text.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

private class DriverNameItem(private val driverName: MutableState<String>) {
    @Composable
    fun LazyItemScope.Content() {
        // The input is stored exactly as typed, with no trimming or checks.
        OutlinedTextField(
            value = driverName.value,
            onValueChange = { driverName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("اسم السائق") },
            singleLine = true,
        )
    }
}
