/*
 * Renders a full-width, single-line text field in a lazy-list row, bound two-way to a caller-owned
 * MutableState.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

    /** Plate text field. */
    internal class WbPlateFieldItem(val wbPlateState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OutlinedTextField(
            value = wbPlateState.value,
            onValueChange = { wbPlateState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("صفيحة المخزن") },
            singleLine = true
        )
    }
}
