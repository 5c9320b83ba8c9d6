/*
 * Shows one full-width, single-line text field for the bank name, copying each edit into the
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
 * Edits are stored unfiltered, so the bank value may be empty or hold stray spaces and must be
 * checked by its reader.
 */
@Composable
internal fun LazyItemScope.BankNameFieldItem(bank: MutableState<String>, label: @Composable () -> Unit) = OutlinedTextField(
    value = bank.value,
    onValueChange = { bank.value = it },
    label = label,
    singleLine = true,
    modifier = Modifier.fillMaxWidth(),
)
