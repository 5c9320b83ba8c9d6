/*
 * Renders the impurity percentage and price-per-ton inputs as one lazy-list row, laid out like the
 * gross/tare row with two equal-width single-line fields. Each field writes its raw text into a
 * caller-owned MutableState<String>. No range or format check happens here, so an impurity above
 * 100 or an empty price reaches the caller unchanged.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.WeighbridgeImpurityPriceRow(
    impurityPctStr: MutableState<String>,
    pricePerTonEgpStr: MutableState<String>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // KeyboardType.Decimal is requested, unlike the Number keyboard of the weight row, so the
        // keyboard offers a decimal separator for values such as 2.5.
        OutlinedTextField(
            value = impurityPctStr.value,
            onValueChange = { impurityPctStr.value = it },
            modifier = Modifier.weight(1f),
            label = { impurityLabel() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
        )
        OutlinedTextField(
            value = pricePerTonEgpStr.value,
            onValueChange = { pricePerTonEgpStr.value = it },
            modifier = Modifier.weight(1f),
            label = { priceLabel() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
        )
    }
}
