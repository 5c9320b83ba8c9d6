/*
 * Renders one lazy-list row as a full-width quantity field bound both ways to the shared docQty
 * string state.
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

internal class QuickFormQuantityField(private val docQty: MutableState<String>) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        // Reading docQty here ties this row's redraws to it; text is stored unparsed, so the
        // numeric keyboard does not stop blank or non-digit input reaching docQty.
        val s = docQty.value
        OutlinedTextField(
            value = s,
            onValueChange = { docQty.value = it },
            label = { Text("الكمية") },
            singleLine = false,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth()
        )
    }
}
