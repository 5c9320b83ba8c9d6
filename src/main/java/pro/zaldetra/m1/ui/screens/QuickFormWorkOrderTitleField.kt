/*
 * Renders one lazy-list row as a full-width, single-line text field bound both ways to the shared
 * woTitle state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class QuickFormWorkOrderTitleField(private val woTitle: MutableState<String>) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        // Reading the state here subscribes this row to it, so outside writes redraw the field.
        val s = woTitle.value
        OutlinedTextField(
            value = s,
            onValueChange = { woTitle.value = it },
            label = { Text("المنتج/العنوان") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
