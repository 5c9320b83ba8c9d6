/*
 * Free-text bank name field for a lazy list row, bound to caller-owned state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.BankItem(bank: MutableState<String>) {
    // Each edit replaces bank.value with the full new text, so the field shows only what the
    // caller's state holds; singleLine keeps the input on one line.
    OutlinedTextField(
        value = bank.value,
        onValueChange = { bank.value = it },
        label = { Text("البنك") },
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        modifier = Modifier.fillMaxWidth(),
    )
}
