/*
 * Returns the content lambda for a lazy-list item: a single-line, full-width text field that reads
 * its text from a MutableState string owned by the caller and writes each edit straight back, with
 * no trimming or checks.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// The reference input.
@Composable
internal fun QuickFormRefField(ref: MutableState<String>)
    = @Composable { _: LazyItemScope ->
    OutlinedTextField(value = ref.value, onValueChange = { ref.value = it }, modifier = Modifier.fillMaxWidth(), label = referenceLabel, singleLine = true)
}

/**
 * Label lambda that every call shares for the reference field.
 */
internal val referenceLabel: @Composable () -> Unit = { Text("المرجع") }
