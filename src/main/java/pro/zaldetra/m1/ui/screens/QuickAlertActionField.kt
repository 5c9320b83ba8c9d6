/*
 * Renders a full-width, single-line text field whose text is the caller-owned action-taken state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Action taken. */
internal class QuickAlertActionField(private val alertActionTaken: MutableState<String>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The field keeps no copy of its own; onValueChange stores each edit in alertActionTaken,
        // and the next recomposition reads it back as the displayed value.
        OutlinedTextField(
            value = alertActionTaken.value,
            onValueChange = { alertActionTaken.value = it },
            label = { Text("الإجراء المتخذ") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
