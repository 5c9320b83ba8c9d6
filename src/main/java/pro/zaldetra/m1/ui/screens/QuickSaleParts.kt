/*
 * The parts that the sale wizard's and the fast-path forms' pieces name: the item picker and the
 * inline new-item form, the amounts in minor units, the accounting preview of a sale, and the
 * submission of a sale with its signature.
 */
package pro.zaldetra.m1.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.InventoryItem

/** A quantity or price without needless decimals: 3.0 gives "3", 2.5 gives "2.5". */
fun formatQty(value: Double): String =
    if (value == Math.floor(value)) value.toLong().toString() else String.format(Locale.US, "%.2f", value).trimEnd('0').trimEnd('.')

/** Pounds typed by the user as minor units: "1,250.5" gives 125050; text that is no number gives 0. */
fun toMinor(text: String): Long = text.replace(",", "").trim().toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0L

/**
 * Chips are selected by their position in unitOptions, so idx holds an index, not the unit's id.
 * Reordering the options changes which unit is selected.
 */
internal fun UnitOptionsRowContent(unitOptions: List<Pair<String, String>>, idx: MutableState<Int>): @Composable FlowRowScope.() -> Unit = {
    unitOptions.forEachIndexed { i, (_, name) -> FilterChip(selected = idx.value == i, onClick = { idx.value = i }, label = { Text(name) }) }
}

/**
 * The label switches to the in-progress text while creating is true.
 */
internal fun CreateButtonContent(creating: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (creating.value) "جاري الإضافة..." else "إضافة الصنف")
}

@Composable
internal fun QuickFormInlineAddItemForm(
    onCreateCatalogItem: (String, String, String, Double?, (InventoryItem?) -> Unit) -> Unit,
    newItemName: MutableState<String>,
    unitOptions: List<Pair<String, String>>,
    newItemUnitIdx: MutableState<Int>,
    newItemPrice: MutableState<String>,
    creatingItem: MutableState<Boolean>,
    createdItems: SnapshotStateList<Triple<String, String, Double>>,
    qty: SnapshotStateMap<String, Int>,
    price: SnapshotStateMap<String, String>,
    showInlineAddItem: MutableState<Boolean>,
) {
    // This validation message lives only while this composable stays in composition. It starts
    // empty again each time the inline form is shown.
    val stepValidationError = remember { mutableStateOf<String?>(null) }
    // CreateItemFormContent returns a composable lambda, which is invoked at once so that its
    // content is emitted here.
    CreateItemFormContent(newItemName, unitOptions, newItemUnitIdx, newItemPrice, creatingItem, onCreateCatalogItem, createdItems, qty, price, showInlineAddItem, stepValidationError)()
}

/** Items (id, name, stock) to pick from; the chosen ones are marked, and a pick adds one of it. */
@Composable
internal fun SearchableItemDropdown(items: List<Triple<String, String, Double>>, selectedIds: Set<String>, onPick: (String) -> Unit, label: String) {
    // Each item is labelled with its name, its stock through formatQty, and a check mark when
    // already chosen. For example, ("i1", "Bolt", 3.0) when selected reads "Bolt (3) ✓". An empty
    // selected id is passed, so chosen items are told apart only by that mark.
    PartyChooser(items.map { (id, name, stock) -> pro.zaldetra.m1.data.QuickParty(id, "$name (${formatQty(stock)})" + if (id in selectedIds) " ✓" else "") }, "", onPick, label)
}

/**
 * All amounts arrive in minor units and are shown through egp(). The card recomputes nothing and
 * only presents the totals it is given.
 */
@Composable
internal fun AccountingPreviewCard(
    showPreview: Boolean, onToggle: () -> Unit, customerName: String, netMinor: Long, vatMinor: Long, selectedVatPct: Int,
    grandTotalMinor: Long, issueInvoice: Boolean, method: String, bank: String, paidMinor: Long,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("العميل: $customerName", fontWeight = FontWeight.Bold)
            Text("الصافي: ${netMinor.egp()} ج.م · ضريبة $selectedVatPct%: ${vatMinor.egp()} ج.م")
            Text("الإجمالي: ${grandTotalMinor.egp()} ج.م", fontWeight = FontWeight.Black)
            // A zero paid amount is shown as a sale on account instead of a payment line.
            Text(if (paidMinor > 0) "المدفوع الآن: ${paidMinor.egp()} ج.م" else "آجل على الحساب")
            TextButton(onClick = onToggle) { Text(if (showPreview) "إخفاء القيد المحاسبي" else "عرض القيد المحاسبي") }
            if (showPreview) {
                // With an invoice the debit goes to the named customer. Without one it goes to the
                // delivered-without-invoice account.
                val receivable = if (issueInvoice) "العملاء: ${customerName}" else "بضاعة مسلّمة بلا فاتورة"
                Text("من ح/ $receivable ${grandTotalMinor.egp()} — إلى ح/ المبيعات ${netMinor.egp()} وضريبة القيمة المضافة ${vatMinor.egp()}", style = MaterialTheme.typography.bodySmall)
                if (paidMinor > 0) {
                    // Bank transfers and cheques name the bank, and trim drops the trailing space
                    // when bank is empty. Wallet payments name the wallet, and any other method
                    // falls to the cash box.
                    val cash = when (method) { "bank_transfer", "cheque" -> "البنك ${bank}".trim(); "wallet" -> "المحفظة"; else -> "الخزينة" }
                    Text("من ح/ $cash ${paidMinor.egp()} — إلى ح/ العملاء", style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

/** The signature as a PNG on white, or null when nothing was signed. */
private fun signaturePng(strokes: List<List<Offset>>, size: IntSize): ByteArray? {
    // Returns null when nothing was drawn or the canvas has not been measured, so a size of zero
    // never reaches createBitmap.
    if (strokes.isEmpty() || size.width <= 0 || size.height <= 0) return null
    val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(android.graphics.Color.WHITE)
    val paint = Paint().apply { color = android.graphics.Color.BLACK; strokeWidth = 4f; isAntiAlias = true }
    // Each stroke is drawn as straight segments between consecutive points. A stroke with one
    // point draws nothing.
    strokes.forEach { s -> s.zipWithNext().forEach { (a, b) -> canvas.drawLine(a.x, a.y, b.x, b.y, paint) } }
    // PNG is lossless, so the quality argument of 100 has no effect on the output.
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

/** Sends the sale; approveNow false leaves its invoice a draft for review. */
internal fun submitSale(
    qty: SnapshotStateMap<String, Int>, onSubmitSale: (JSONObject, ByteArray?) -> Unit, partyId: MutableState<String>,
    siteId: MutableState<String>, price: SnapshotStateMap<String, String>, issueInvoice: MutableState<Boolean>,
    selectedVatPct: MutableState<Int>, entryNotes: MutableState<String>, receiverName: MutableState<String>,
    receiverPhone: MutableState<String>, method: MutableState<String>, amount: MutableState<String>, grandTotalMinor: Long,
    walletId: MutableState<String>, ref: MutableState<String>, bank: MutableState<String>, chequeDueDate: MutableState<String>,
    signatureStrokes: MutableState<List<List<Offset>>>, sigCanvasSize: MutableState<IntSize>, approveNow: Boolean,
) {
    // Only items with a positive quantity become lines. A missing or unparsable price gives a unit
    // price of 0 through toMinor.
    val lines = JSONArray(qty.filterValues { it > 0 }.map { (itemId, n) ->
        JSONObject().put("itemId", itemId).put("qty", n).put("unitPriceMinor", toMinor(price[itemId].orEmpty()))
    })
    // Credit sales record nothing paid. Otherwise a positive typed amount is used, else the grand
    // total. For example, with a total of 125050, a blank amount pays 125050 and "500" pays 50000.
    val paid = if (method.value == "credit") 0L else toMinor(amount.value).takeIf { it > 0 } ?: grandTotalMinor
    val payload = JSONObject().put("partyId", partyId.value).put("siteId", siteId.value).put("lines", lines)
        .put("issueInvoice", issueInvoice.value).put("vatPct", selectedVatPct.value).put("notes", entryNotes.value.trim())
        .put("receiverName", receiverName.value.trim()).put("receiverPhone", receiverPhone.value.trim()).put("approve", approveNow)
        .put("payment", JSONObject().put("method", method.value).put("amountMinor", paid).put("walletId", walletId.value)
            .put("reference", ref.value.trim()).put("bank", bank.value.trim()).put("chequeDueDate", chequeDueDate.value.trim()))
    // The signature bytes are null when unsigned, and the payload is sent either way.
    onSubmitSale(payload, signaturePng(signatureStrokes.value, sigCanvasSize.value))
}
