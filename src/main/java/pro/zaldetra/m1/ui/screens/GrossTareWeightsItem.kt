/*
 * Renders two numeric text fields in one row, each writing every edit straight back into its own
 * caller-owned MutableState, so the caller always reads the current gross and tare text from those
 * states. An 8dp gap separates the fields, and weight(1f) on both splits the remaining width
 * evenly.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Gross and tare weight inputs side by side, each taking half of the row. */
@Composable
internal fun LazyItemScope.GrossTareWeightsItem(
    wbGrossKg: MutableState<String>,
    wbTareKg: MutableState<String>,
    grossLabel: @Composable () -> Unit,
    tareLabel: @Composable () -> Unit,
) = Row(Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
    // The text is stored exactly as typed with no filtering, so it may be empty or not a number,
    // and whoever reads it must parse it.
    OutlinedTextField(value = wbGrossKg.value, onValueChange = { wbGrossKg.value = it }, label = grossLabel, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f))
    // Mirrors the gross field and must keep the same weight, or the two halves become unequal.
    OutlinedTextField(value = wbTareKg.value, onValueChange = { wbTareKg.value = it }, label = tareLabel, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f))
}
