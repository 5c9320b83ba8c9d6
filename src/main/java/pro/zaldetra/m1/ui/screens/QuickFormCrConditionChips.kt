/*
 * Builds a lazy-list item with two chips that pick one of two condition strings held in a
 * MutableState owned by the caller. A chip shows as selected when the state equals its literal,
 * and a click writes that literal, so any other value leaves both chips unselected.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

// The condition chooser: "sellable" vs "damaged".
@Composable
private fun QuickFormCrConditionChips(crCondition: MutableState<String>)
    = @Composable { _: LazyItemScope ->
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The selection check and the click handler use the same literal, so both must be changed
        // together or the chip will never show as selected.
        FilterChip(selected = crCondition.value == "sellable", onClick = { crCondition.value = "sellable" }, label = sellableConditionLabel)
        FilterChip(selected = crCondition.value == "damaged", onClick = { crCondition.value = "damaged" }, label = damagedConditionLabel)
    }
}

/**
 * A top-level label lambda that every call shares and passes to the chip as its label.
 */
internal val sellableConditionLabel: @Composable () -> Unit = { Text("مباع (إعادة للمخزون)") }

internal val damagedConditionLabel: @Composable () -> Unit = { Text("تالف") }
