/*
 * Renders a full-width free-text notes field in a lazy list item and writes each edit straight
 * back into the caller's state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class OrderNotesFieldItem(private val newOrderNotes: MutableState<String>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val orderNotes = newOrderNotes.value
        val modifier = Modifier.fillMaxWidth()
        // Unlike the planned-kg field, this field does not set singleLine, so the notes can run
        // over several lines.
        OutlinedTextField(
            value = orderNotes,
            onValueChange = {
                newOrderNotes.value = it
            },
            modifier = modifier,
            label = ProductionOrdersScreenLabels.orderNotesLabel
        )
    }
}
