/*
 * Renders the success card for a finished sale step from a QuickResult: a check-marked title, the
 * document numbers, bullet lines for docs, alerts and pending items, then a column of full-width
 * action buttons. Each print button appears only when its id is present and non-blank; it builds a
 * web print path from that id and passes the path and an Arabic title to onPrintPath. When neither
 * a delivery note id nor an invoice id exists, one button opens the sales module through
 * onOpenWebModule instead. The share button is always shown and hands shareText and the held
 * Context to shareVoucherText.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.QuickResult

/** Success body shown for a completed sale step. */
internal class SaleStepResultContent(
    private val result: QuickResult,
    private val onPrintPath: (String, String) -> Unit,
    private val onOpenWebModule: (String, String) -> Unit,
    private val context: Context,
    private val shareText: String,
) {
    /**
     * invoke lets an instance be called like a composable function inside composition, and FlowRow
     * needs the ExperimentalLayoutApi opt-in.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = Color(0xFF059669),
                    modifier = Modifier.size(24.dp),
                )
                Text(
                    text = result.title,
                    color = Color(0xFF065F46),
                    fontWeight = FontWeight.Black,
                    fontSize = 16.sp,
                )
            }
            // FlowRow wraps the numbers onto further lines when they do not fit one row.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // listOfNotNull drops only null numbers, keeping the order delivery note, invoice,
                // voucher; a result with just an invoice number shows one entry, while an empty
                // string would still be shown as an empty Text.
                listOfNotNull(result.deliveryNoteNumber, result.invoiceNumber, result.voucherNumber).forEach { number ->
                    Text(
                        text = number,
                        color = Color(0xFF065F46),
                        fontSize = 12.sp,
                    )
                }
            }
            result.docs.forEach { doc ->
                Text(
                    text = "\u2022 $doc",
                    color = Color(0xFF064E3B),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 13.sp,
                )
            }
            // Alerts and pending items share the same amber color and differ only by their fixed
            // prefix symbol.
            result.alerts.forEach { alert ->
                Text(
                    text = "\ud83d\udd14 $alert",
                    color = Color(0xFF92400E),
                    fontSize = 12.5.sp,
                )
            }
            result.pending.forEach { pending ->
                Text(
                    text = "\u26a0 $pending",
                    color = Color(0xFF92400E),
                    fontSize = 12.5.sp,
                )
            }
            HorizontalDivider(color = Color(0xFFA7F3D0))
            // isNullOrBlank keeps an empty or whitespace id from producing a path such as
            // "/app/sales/delivery-notes//print".
            if (!result.deliveryNoteId.isNullOrBlank()) {
                // Keyed on onPrintPath and result, so the click lambda is rebuilt only when the
                // callback or the result changes.
                val printDeliveryNote = remember(onPrintPath, result) {
                    {
                        val it = "/app/sales/delivery-notes/${result.deliveryNoteId}/print"
                        // The number may be null even when the id exists; the elvis operator then
                        // leaves a trailing space after the label, which trim removes, while a
                        // number such as "DN-12" gives the label, a space and "DN-12".
                        onPrintPath(it, "إذن تسليم ${result.deliveryNoteNumber ?: ""}".trim())
                    }
                }
                // The delivery note uses a filled Button, while every other action uses an
                // OutlinedButton.
                Button(
                    onClick = printDeliveryNote,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Text(
                        text = "طباعة إذن التسليم",
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                    )
                }
            }
            if (!result.invoiceId.isNullOrBlank()) {
                val printInvoice = remember(onPrintPath, result) {
                    {
                        // The invoice path follows the same id-in-the-middle pattern as the
                        // delivery note, under the invoicing route.
                        val it = "/app/sales/invoicing/${result.invoiceId}/print"
                        onPrintPath(it, "فاتورة ${result.invoiceNumber ?: ""}".trim())
                    }
                }
                OutlinedButton(
                    onClick = printInvoice,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Text(
                        text = "طباعة الفاتورة",
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                    )
                }
            }
            // The payment button does not depend on the fallback check below, so a result with
            // only a paymentId shows both this button and the sales-module button.
            if (!result.paymentId.isNullOrBlank()) {
                val printPayment = remember(onPrintPath, result) {
                    {
                        // The payment path uses paymentId, but its title uses voucherNumber, so
                        // the two come from different fields of the result.
                        val it = "/app/finance/payments/${result.paymentId}/print"
                        onPrintPath(it, "سند قبض ${result.voucherNumber ?: ""}".trim())
                    }
                }
                OutlinedButton(
                    onClick = printPayment,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Text(
                        text = "سند القبض",
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                    )
                }
            }
            // Without a delivery note or invoice, fall back to the sales module for printing.
            if (result.deliveryNoteId.isNullOrBlank() && result.invoiceId.isNullOrBlank()) {
                // Keyed only on onOpenWebModule because the path and title are constant strings.
                val openSalesModule = remember(onOpenWebModule) {
                    { onOpenWebModule("/app/sales", "طباعة المستندات") }
                }
                OutlinedButton(
                    onClick = openSalesModule,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Text(
                        text = "طباعة المستندات",
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp,
                    )
                }
            }
            // Keyed on context and shareText so a new share text or Context replaces the captured
            // values.
            val share = remember(context, shareText) {
                { shareVoucherText(context, shareText) }
            }
            // Shown for every result, whatever ids are present.
            OutlinedButton(
                onClick = share,
                modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp),
                shape = RoundedCornerShape(10.dp),
            ) {
                Text(
                    text = "مشاركة",
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp,
                )
            }
        }
    }
}
