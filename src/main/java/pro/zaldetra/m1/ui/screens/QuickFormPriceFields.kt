/*
 * Shows two decimal inputs side by side for the impurity percentage and the price per ton, each
 * writing its raw text straight into a caller-owned MutableState. Nothing here parses, trims or
 * range-checks the text, so the caller must handle empty or non-numeric strings. The decimal
 * keyboard type only selects the soft keyboard layout; pasted or hardware-keyboard input can still
 * hold any characters.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** Side-by-side decimal fields for the impurity percentage and the price per ton. */
@Composable
internal fun LazyItemScope.QuickFormPriceFields(wbImpurityPct: MutableState<String>, wbPriceTonEgp: MutableState<String>) {
    // Top alignment keeps both fields lined up at their top edge even if one becomes taller than
    // the other.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Weight 1f on both fields splits the row width equally between them.
        OutlinedTextField(
            wbImpurityPct.value,
            { wbImpurityPct.value = it },
            label = { Text("Impurity %") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.weight(1f),
        )
        // Mirrors the impurity field so both inputs behave and size the same way.
        OutlinedTextField(
            wbPriceTonEgp.value,
            { wbPriceTonEgp.value = it },
            label = { Text("Price / ton (EGP)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.weight(1f),
        )
    }
}
