/*
 * Builds the label of the invoice print button: a print icon, a 6 dp gap and text carrying the
 * invoice number. invoke extends RowScope, so it must be called inside a Row, such as a button's
 * content.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DirectSaleResult

/**
 * Label of the PDF invoice print button.
 */
internal class PrintInvoiceContent(
    private val result: DirectSaleResult
) {
    @Composable
    operator fun RowScope.invoke() {
        Icon(Icons.Default.Print, null, Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        // A null invoiceNumber inserts an empty string, leaving empty parentheses, because trim
        // strips only outer whitespace. A number of 1024 ends the label with PDF (1024).
        Text("طباعة الفاتورة PDF (${result.invoiceNumber ?: ""})".trim())
    }
}
