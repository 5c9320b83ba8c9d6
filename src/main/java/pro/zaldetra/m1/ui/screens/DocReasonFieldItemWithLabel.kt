/*
 * Shows one full-width, single-line text field for the document reason, copying each edit into the
 * caller's state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * The reason is stored exactly as typed with no trimming or length limit, so it may be empty when
 * the form is read.
 */
@Composable
internal fun LazyItemScope.DocReasonFieldItem(docReason: MutableState<String>, label: @Composable () -> Unit) = OutlinedTextField(
    value = docReason.value,
    onValueChange = { docReason.value = it },
    label = label,
    singleLine = true,
    modifier = Modifier.fillMaxWidth(),
)
