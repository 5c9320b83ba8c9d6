/*
 * Builds the label of the delivery note print button: a shipping icon, a 6 dp gap and text
 * carrying the note number. Because invoke extends RowScope, it can only be called inside a Row,
 * such as a button's content lambda.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DirectSaleResult

/**
 * Label of the delivery note print button.
 */
internal class DeliveryNoteContent(
    private val result: DirectSaleResult
) {
    @Composable
    operator fun RowScope.invoke() {
        Icon(Icons.Default.LocalShipping, null, Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        // A null deliveryNoteNumber inserts an empty string, so the parentheses stay empty,
        // because trim removes only leading and trailing whitespace. A number of 77 ends the label
        // with PDF (77).
        Text("طباعة إذن التسليم PDF (${result.deliveryNoteNumber ?: ""})".trim())
    }
}
