/*
 * Returns the content lambda for a lazy-list item: a full-width text field bound to a MutableState
 * string owned by the caller. The Decimal keyboard only changes which keys are offered, so any
 * typed text is stored unchanged and is not checked here as a number.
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

// The المبلغ (amount) input.
@Composable
internal fun QuickFormAmountField(amount: MutableState<String>)
    = @Composable { _: LazyItemScope ->
    OutlinedTextField(value = amount.value, onValueChange = { amount.value = it }, modifier = Modifier.fillMaxWidth(), label = amountLabel, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
}

/**
 * Label lambda that every call shares for the amount field.
 */
internal val amountLabel: @Composable () -> Unit = { Text("المبلغ") }
