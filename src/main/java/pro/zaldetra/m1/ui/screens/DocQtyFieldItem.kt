/*
 * Renders a full-width quantity field in a lazy-list row, bound two-way to a caller-owned
 * MutableState holding the raw text.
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

    /** Quantity to return, entered with a numeric keyboard. */
    internal class DocQtyFieldItem(val docQtyState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OutlinedTextField(
            value = docQtyState.value,
            onValueChange = { docQtyState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("الكمية المرتجعة") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
    }
}
