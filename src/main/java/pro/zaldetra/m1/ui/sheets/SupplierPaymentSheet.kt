/*
 * A payment to a purchase order's supplier: its amount (what the order still owes to begin with),
 * the account it is paid from and a note. Sent only with an amount above zero.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.ui.screens.formatCurrency
import pro.zaldetra.m1.ui.screens.formatPoNum

/**
 * Each pair is the id sent as paymentAccountId and the label on its chip; the first, cash, is the
 * starting choice.
 */
private val ACCOUNTS = listOf("cash" to "الخزينة (نقدي)", "bank_transfer" to "البنك (تحويل)")

/**
 * The amount is never compared with remainingAmount, so any positive figure is sent, together with
 * the order's id.
 */
@Composable
fun SupplierPaymentSheet(
    purchaseOrder: PurchasingOrder,
    onSubmit: (orderId: String, amount: Double, paymentAccountId: String, notes: String?) -> Unit,
    onClose: () -> Unit,
) = SheetOverlay("دفعة للمورد ${purchaseOrder.code}", onClose) {
    // Keyed on the order id: when a different order is passed, the field refills with that order's
    // remainingAmount through formatPoNum, while the account, notes and error are not keyed and
    // keep their values.
    var amount by remember(purchaseOrder.id) { mutableStateOf(formatPoNum(purchaseOrder.remainingAmount)) }
    var account by remember { mutableStateOf(ACCOUNTS.first().first) }
    var notes by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // The remaining amount is shown through formatCurrency as a fixed line, apart from the
    // editable figure below it.
    Text("${purchaseOrder.supplierName} · المتبقي: ${formatCurrency(purchaseOrder.remainingAmount)} ج.م")
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        ACCOUNTS.forEach { (code, label) -> FilterChip(selected = account == code, onClick = { account = code }, label = { Text(label) }) }
    }
    OutlinedTextField(value = amount, onValueChange = { amount = it }, label = { Text("مبلغ الدفعة") }, singleLine = true, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(value = notes, onValueChange = { notes = it }, label = { Text("ملاحظة") }, modifier = Modifier.fillMaxWidth())
    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    // Commas are removed before parsing, so "12,000" becomes 12000.0; text that does not parse,
    // zero or a negative sets the error, and a blank note is sent as null rather than an empty
    // string.
    Button(onClick = {
        val value = amount.replace(",", "").toDoubleOrNull() ?: 0.0
        error = if (value <= 0) "أدخل مبلغ الدفعة" else null
        if (error == null) onSubmit(purchaseOrder.id, value, account, notes.trim().ifBlank { null })
    }, modifier = Modifier.fillMaxWidth()) { Text("تسجيل الدفعة") }
}
