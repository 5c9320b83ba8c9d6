/*
 * Replaces the row at idx with the picked option's id and keeps that row's quantity text
 * unchanged.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.ui.components.PlantPickerOption

internal class OutputRowOptionSelected(private val state: MutableState<List<Pair<String, String>>>, private val idx: Int, private val qtyText: String) : (PlantPickerOption) -> Unit {
    override fun invoke(option: PlantPickerOption) {
        val list = state.value.toMutableList()
        list[idx] = option.id to qtyText
        // Assigning a new list, not mutating the old one, is what lets the
        // MutableState notice the change.
        state.value = list
    }
}
