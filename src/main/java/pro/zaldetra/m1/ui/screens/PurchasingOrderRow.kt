/*
 * One purchase order in the purchasing list: its code, supplier, total and status, what has been
 * paid and what is still owed, and its actions (pay the supplier, add an expense, print, share).
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.PurchasingOrder

/** onOpenDetails receives the order's print path. */
@Composable
internal fun PurchasingOrderRow(
    order: PurchasingOrder,
    onAddPayment: () -> Unit,
    onAddExpense: () -> Unit,
    onOpenDetails: (String) -> Unit,
    context: Context,
) {
    // The card fills the list's width and stacks its lines with 4dp between them; the four actions
    // sit at the bottom.
    ElevatedCard(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("${order.code} · ${order.supplierName}", fontWeight = FontWeight.Bold)
            // The total is shown through formatCurrency with a fixed currency suffix, then the
            // status's titleArabic.
            Text("${formatCurrency(order.totalAmount)} ج.م · ${order.status.titleArabic}")
            // Paid and remaining are read straight from the order and are not computed here, so
            // the row shows whatever remainingAmount holds, even if it differs from total minus
            // paid.
            Text(
                "المدفوع: ${formatCurrency(order.paidAmount)} ج.م · المتبقي: ${formatCurrency(order.remainingAmount)} ج.م",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // FlowRow wraps the four buttons onto further lines when they do not fit the card's
            // width.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onAddPayment) { Text("دفعة للمورد") }
                OutlinedButton(onClick = onAddExpense) { Text("مصروف على ${order.code}") }
                // The print path is built from order.id, not the code: an id of 42 gives
                // "/app/purchasing/orders/42/print". The row only hands that path to onOpenDetails
                // and does not open it itself.
                TextButton(onClick = { onOpenDetails("/app/purchasing/orders/${order.id}/print") }) { Text("طباعة") }
                // Sharing uses the Context passed in by the caller, not one read from the
                // composition.
                TextButton(onClick = { sharePurchaseOrder(context, order) }) { Text("مشاركة") }
            }
        }
    }
}
