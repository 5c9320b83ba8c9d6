/*
 * Returns the content lambda for a lazy-list item: a full-width, single-line text field that reads
 * its text from a MutableState owned by the caller and writes every edit straight back to it.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// The document reason input.
@Composable
private fun QuickFormDocReasonField(docReason: MutableState<String>)
    = @Composable { _: LazyItemScope ->
    OutlinedTextField(value = docReason.value, onValueChange = { docReason.value = it }, modifier = Modifier.fillMaxWidth(), label = docReasonLabel, singleLine = true)
}

/**
 * Label content kept at top level and passed to the field as its label.
 */
internal val docReasonLabel: @Composable () -> Unit = { Text("البيان / النص") }
