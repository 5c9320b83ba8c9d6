/*
 * Renders the text field for the planned quantity in a lazy list item and copies every keystroke
 * into a string state the caller owns.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

internal class PlannedKgFieldItem(private val newPlannedKg: MutableState<String>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val plannedKg = newPlannedKg.value
        // The number keyboard only suggests digits. The text is stored exactly as typed, with no
        // parsing or checking here, so any conversion is left to whoever reads the state.
        val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        val modifier = Modifier.fillMaxWidth()
        OutlinedTextField(
            value = plannedKg,
            onValueChange = {
                newPlannedKg.value = it
            },
            modifier = modifier,
            label = ProductionOrdersScreenLabels.plannedKgLabel,
            keyboardOptions = keyboardOptions,
            singleLine = true
        )
    }
}
