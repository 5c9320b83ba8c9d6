/*
 * Deals and profitability: each shipment bought with what it cost (landed costs included), what
 * was sold of it, its profit and what remains; a preset or a date range narrows the list and its
 * summary. A deal opens to its receipts, sales, landed costs, statement and partners' shares.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.DealDetail
import pro.zaldetra.m1.data.DealItem
import pro.zaldetra.m1.data.DealPartner
import pro.zaldetra.m1.ui.AppUiState

/**
 * Top-level wrapper over the Long extension egp(), so other screens can write egp(x) for a
 * minor-unit amount.
 */
fun egp(minor: Long): String = minor.egp()

/** The Arabic name of a landed cost's kind. */
fun mapKindToArabic(kind: String): String = when (kind) {
    "freight" -> "شحن ونقل"; "customs" -> "جمارك"; "insurance" -> "تأمين"; "unloading" -> "تفريغ"; "commission" -> "عمولة"; else -> kind
}

/**
 * One Text per entry of detail.statement with its amount and running balance, both through egp. An
 * empty statement draws an empty padded column.
 */
@Composable
internal fun ColumnScope.StatementCardContent(detail: DealDetail) {
    Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        detail.statement.forEach { l -> Text("${l.date} — ${l.description}: ${egp(l.amountMinor)} · الرصيد ${egp(l.balanceMinor)}", fontSize = 12.sp) }
    }
}

@Composable
internal fun DealItemCardBody(item: DealItem) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
        // Purchase order number and item name head the card.
        Text("${item.poNumber} · ${item.itemName}", fontWeight = FontWeight.Bold)
        Text("${item.supplierName} · تكلفة ${egp(item.totalCostMinor)} ج.م · مبيعات ${egp(item.revenueMinor)} ج.م", fontSize = 12.sp)
        // marginPct is already a percentage and is formatted as it is, with formatQty.
        Text("الربح ${egp(item.profitMinor)} ج.م (${formatQty(item.marginPct)}%) · المتبقي ${formatQty(item.remainingQty)}", fontSize = 12.sp)
        // shareBp is in basis points, so it is divided by 100.0 to give a percent: 2500 shows as
        // 25. The line is left out when the deal has no partners.
        if (item.partners.isNotEmpty()) Text("الشركاء: " + item.partners.joinToString("، ") { "${it.name} ${formatQty(it.shareBp / 100.0)}%" }, fontSize = 12.sp)
    }
}

/**
 * The detail view needs two things: the local selection, which holds the DealItem header data, and
 * state.selectedDealDetail, which holds the sections.
 */
@Composable
fun DealsScreen(
    state: AppUiState,
    onPreset: (String) -> Unit,
    onDateRange: (from: String, to: String) -> Unit,
    onOpenDetail: (DealItem) -> Unit,
    onCloseDetail: () -> Unit,
    onSavePartners: (dealId: String, partners: List<DealPartner>) -> Unit,
    onReload: () -> Unit,
) {
    // Loads once on entry and only when no deals are held yet.
    LaunchedEffect(Unit) { if (state.deals.isEmpty()) onReload() }
    // Local to this composition. After a card tap, the list stays on screen until
    // state.selectedDealDetail arrives.
    var selected by remember { mutableStateOf<DealItem?>(null) }
    // from and to are seeded from state only on the first composition. Later changes to dealsFrom
    // or dealsTo do not reach the fields, because remember has no key.
    var from by remember { mutableStateOf(state.dealsFrom) }
    var to by remember { mutableStateOf(state.dealsTo) }
    val detail = state.selectedDealDetail
    val deal = selected
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // When both messages are set, the error wins, and the colour follows whichever one is
        // shown.
        item { (state.dealsErrorMessage ?: state.dealsSuccessMessage)?.let { Text(it, color = if (state.dealsErrorMessage != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary) } }
        if (detail != null && deal != null) {
            item {
                Row {
                    Text("${deal.poNumber} · ${deal.itemName}", fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                    // Clears the local selection and the state's detail together, so neither view
                    // is left half open.
                    TextButton(onClick = { selected = null; onCloseDetail() }) { Text("إغلاق") }
                }
            }
            item { DealRemainingItem(deal) }
            item { DealReceiptsItem(detail) }
            item { DealSalesItem(detail) }
            item { DealLandedCostsItem(detail) }
            item { DealStatementItem(detail) }
            // The partners editor gets the DealItem rather than the detail, so its rows start from
            // deal.partners.
            item { PartnersEditor(deal, onSavePartners) }
        } else {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The keys "all", "month" and "year" go to onPreset, and the chip highlight
                    // follows state.dealsPreset.
                    listOf("all" to "الكل", "month" to "هذا الشهر", "year" to "هذا العام").forEach { (key, label) ->
                        FilterChip(selected = state.dealsPreset == key, onClick = { onPreset(key) }, label = { Text(label) })
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(value = from, onValueChange = { from = it }, label = { Text("من") }, singleLine = true, modifier = Modifier.weight(1f))
                    OutlinedTextField(value = to, onValueChange = { to = it }, label = { Text("إلى") }, singleLine = true, modifier = Modifier.weight(1f))
                    // Both dates are only trimmed before being sent, with no format check in this
                    // screen.
                    OutlinedButton(onClick = { onDateRange(from.trim(), to.trim()) }) { Text("تطبيق") }
                }
            }
            // The summary card is added only when dealsSummary is set, and the trade report lines
            // show inside it when present.
            state.dealsSummary?.let { s ->
                item {
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp)) {
                            Text("صافي الربح: ${egp(s.profitMinor)} ج.م", fontWeight = FontWeight.Bold)
                            Text("عدد الصفقات: ${s.dealsCount} · قيمة المتبقي: ${egp(s.remainingValueMinor)} ج.م")
                            state.tradeReport?.lines?.forEach { Text(it, fontSize = 12.sp) }
                        }
                    }
                }
            }
            // d is read from the list here, so each click closure keeps its own deal.
            items(count = state.deals.size) { i ->
                val d = state.deals[i]
                // A tap sets the local selection before calling onOpenDetail. The content object
                // gets the whole list and draws the row at index i.
                DealItemCardContent(state.deals) { selected = d; onOpenDetail(d) }(this, i)
            }
        }
    }
}

/**
 * Edits partners as text rows of name and percent. The result is sent only through onSave, with
 * shares converted back to basis points.
 */
@Composable
private fun PartnersEditor(deal: DealItem, onSave: (String, List<DealPartner>) -> Unit) {
    // Keyed by deal.id, so opening another deal rebuilds the rows. If deal.partners changes under
    // the same id, edits already on screen are kept.
    val rows = remember(deal.id) { mutableStateListOf<Pair<String, String>>().apply { addAll(deal.partners.map { it.name to formatQty(it.shareBp / 100.0) }) } }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("الشركاء وحصصهم", fontWeight = FontWeight.Bold)
        rows.forEachIndexed { i, (name, share) ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each edit replaces the whole pair at index i, so the state list sees a change.
                OutlinedTextField(value = name, onValueChange = { rows[i] = it to share }, label = { Text("الشريك ${i + 1}") }, singleLine = true, modifier = Modifier.weight(2f))
                OutlinedTextField(value = share, onValueChange = { rows[i] = name to it }, label = { Text("حصة ${i + 1} %") }, singleLine = true, modifier = Modifier.weight(1f))
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Adds an empty row. Rows are never removed here, but a row whose name is blank is
            // dropped on save.
            OutlinedButton(onClick = { rows.add("" to "") }) { Text("+ شريك") }
            // Save keeps only rows with a non-blank name and trims it. The share text is read as a
            // percent and rounded to basis points, so "12.5" becomes 1250. Text that does not
            // parse becomes 0.
            Button(onClick = {
                onSave(deal.id, rows.filter { it.first.isNotBlank() }.map { (n, s) -> DealPartner(n.trim(), Math.round((s.toDoubleOrNull() ?: 0.0) * 100).toInt()) })
            }) { Text("حفظ الشركاء") }
        }
    }
}
