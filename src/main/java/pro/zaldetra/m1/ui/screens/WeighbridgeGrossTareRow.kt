/*
 * Renders the gross and tare weight inputs side by side as one lazy-list row, each field bound
 * straight to a caller-owned MutableState<String>. Every edit is written back unchanged, so the
 * caller's state always matches the displayed text. Nothing here parses, validates or computes a
 * net weight; the caller must convert both strings.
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
internal fun LazyItemScope.WeighbridgeGrossTareRow(
    grossKgStr: MutableState<String>,
    tareKgStr: MutableState<String>,
) {
    // Both fields carry weight(1f), so they split whatever width remains after the 8.dp gap
    // equally, and Top alignment keeps their tops level if heights differ.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // KeyboardType.Number only selects the soft keyboard, so pasted text can still contain any
        // characters.
        OutlinedTextField(
            value = grossKgStr.value,
            onValueChange = { grossKgStr.value = it },
            modifier = Modifier.weight(1f),
            label = { grossKgLabel() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
        OutlinedTextField(
            value = tareKgStr.value,
            onValueChange = { tareKgStr.value = it },
            modifier = Modifier.weight(1f),
            label = { tareKgLabel() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
        )
    }
}
