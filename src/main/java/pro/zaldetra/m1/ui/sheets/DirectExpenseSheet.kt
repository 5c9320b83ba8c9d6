/*
 * An expense charged directly to a sales or purchase order (freight, customs, unloading…): its
 * category, amount and description. Sent only with an amount above zero.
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
import pro.zaldetra.m1.data.SalesOrder

/**
 * Each pair is the category code that goes to onSubmit and the label shown on its chip; the first
 * pair is the starting choice.
 */
private val CATEGORIES = listOf("freight" to "شحن ونقل", "customs" to "جمارك", "unloading" to "تفريغ", "commission" to "عمولة")

/**
 * The title takes the sales order's code, else the purchase order's, and trim removes the trailing
 * space when neither exists; no order id goes to onSubmit and the receipt attachment is always
 * null, so the caller must link the expense to its order.
 */
@Composable
fun DirectExpenseSheet(
    selectedOrder: SalesOrder?,
    selectedPurchasingOrder: PurchasingOrder?,
    onSubmit: (categoryCode: String, amount: Double, description: String, receiptAttachmentId: String?) -> Unit,
    onClose: () -> Unit,
) = SheetOverlay("مصروف مباشر ${selectedOrder?.code ?: selectedPurchasingOrder?.code ?: ""}".trim(), onClose) {
    // These states are remembered without keys, so they survive recomposition and start afresh
    // only when the sheet leaves composition.
    var category by remember { mutableStateOf(CATEGORIES.first().first) }
    var amount by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // The warning only informs: the chips, fields and button stay usable even with both orders
    // null.
    if (selectedOrder == null && selectedPurchasingOrder == null) Text("افتح المصروف من أمر توريد أو أمر شراء", color = MaterialTheme.colorScheme.error)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        CATEGORIES.forEach { (code, label) -> FilterChip(selected = category == code, onClick = { category = code }, label = { Text(label) }) }
    }
    OutlinedTextField(value = amount, onValueChange = { amount = it }, label = { Text("مبلغ المصروف") }, singleLine = true, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(value = description, onValueChange = { description = it }, label = { Text("البيان") }, modifier = Modifier.fillMaxWidth())
    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    Button(onClick = {
        val value = amount.replace(",", "").toDoubleOrNull() ?: 0.0
        error = if (value <= 0) "أدخل مبلغ المصروف" else null
        if (error == null) onSubmit(category, value, description.trim(), null)
    }, modifier = Modifier.fillMaxWidth()) { Text("تسجيل المصروف") }
}
