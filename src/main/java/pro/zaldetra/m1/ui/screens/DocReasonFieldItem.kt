/*
 * Renders a full-width, single-line reason field in a lazy-list row; the text lives in a
 * caller-owned MutableState, read for display and overwritten on every edit, so the caller always
 * sees the latest value.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

    /** Document reason text field. */
    internal class DocReasonFieldItem(val docReasonState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OutlinedTextField(value = docReasonState.value, onValueChange = { docReasonState.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("سبب الإرجاع") }, singleLine = true)
    }
}
