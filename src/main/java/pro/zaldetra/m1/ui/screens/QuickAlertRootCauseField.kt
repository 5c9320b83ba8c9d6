/*
 * Renders a full-width, single-line text field bound both ways to a caller-owned root-cause
 * string.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Root cause. */
internal class QuickAlertRootCauseField(private val alertRootCause: MutableState<String>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Each edit replaces alertRootCause.value with the whole new text, and the field shows
        // whatever that state holds, so outside writes also appear here.
        OutlinedTextField(
            value = alertRootCause.value,
            onValueChange = { alertRootCause.value = it },
            label = { Text("السبب الجذري (للإغلاق)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
