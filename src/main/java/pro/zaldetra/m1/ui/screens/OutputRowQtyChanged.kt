/*
 * Replaces the row at idx with its kept item id and the newly typed quantity, then publishes the
 * copied list.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

internal class OutputRowQtyChanged(private val state: MutableState<List<Pair<String, String>>>, private val idx: Int, private val selItemId: String) : (String) -> Unit {
    override fun invoke(qtyText: String) {
        val list = state.value.toMutableList()
        list[idx] = selItemId to qtyText
        state.value = list
    }
}
