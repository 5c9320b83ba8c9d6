/*
 * Production: the plant's setup, its standards with their expected yields, and its production
 * orders: planned from a standard, started with their input weight, advanced stage by stage,
 * handed over, and closed with their outputs and loss.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.data.ProductionStandardDto
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.components.PlantPickerOption

/**
 * Holds composable text lambdas for the order form. The start label has a RowScope receiver so it
 * fits a Button's content slot directly.
 */
internal object ProductionOrdersScreenLabels {
    val orderNotesLabel: @Composable () -> Unit = { Text("ملاحظات الأمر") }
    val plannedKgLabel: @Composable () -> Unit = { Text("الكمية المخططة (كجم)") }
    val startOrderButtonLabel: @Composable RowScope.() -> Unit = { Text("بدء التشغيل") }
}

/**
 * Builds plain text for sharing one order. It starts with a header holding the number and status,
 * then the input line using the caller's label and the item name, or the raw id when the map has
 * no entry. One bullet follows per output, and a loss line is added only when lossKg is above
 * zero. Output weights go through formatQty, while inputKg and lossKg are printed as they are.
 */
internal fun buildOrderShareText(order: ProductionOrderDto, inputLabel: String, itemNameById: Map<String, String>): String = buildString {
    appendLine("أمر إنتاج ${order.orderNumber} (${order.status})")
    appendLine("$inputLabel: ${itemNameById[order.inputItemId] ?: order.inputItemId} — ${order.inputKg} كجم")
    order.outputs.forEach { appendLine("• ${it.itemName}: ${formatQty(it.qtyKg)} كجم") }
    if (order.lossKg > 0) appendLine("الفاقد: ${order.lossKg} كجم")
}

/**
 * Shows the standard's code and name, then "approved" when status is exactly "active" and "draft"
 * for any other status. Each output line gives the expected yield converted from basis points; for
 * example, 8250 / 100.0 gives 82.5%. Item ids missing from itemNameById are shown raw.
 */
@Composable
internal fun ProductionStandardCard(standard: ProductionStandardDto, itemNameById: Map<String, String>, isMechanicalMode: Boolean) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("${standard.code} · ${standard.name}", fontWeight = FontWeight.Bold)
            Text("${if (standard.status == "active") "معتمد" else "مسودة"} · الخام: ${itemNameById[standard.inputItemId] ?: standard.inputItemId}", fontSize = 13.sp)
            standard.outputs.forEach { Text("${itemNameById[it.itemId] ?: it.itemId}: عائد متوقع ${formatQty(it.expectedYieldBps / 100.0)}%", fontSize = 13.sp) }
        }
    }
}

/**
 * Shows the setup error, if any, then each section as a heading followed by one bullet item per
 * entry. With no setup loaded, only the error slot is added.
 */
@Composable
fun PlantSetupScreen(state: AppUiState, onLoad: () -> Unit) {
    LaunchedEffect(Unit) { onLoad() }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { state.plantSetupError?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
        // Each section destructures into its title and its list of entries.
        state.plantSetup?.sections?.forEach { (title, entries) ->
            item { Text(title, fontWeight = FontWeight.Bold) }
            entries.forEach { e -> item { Text("• $e") } }
        }
    }
}

/**
 * Filters the loaded standards by status and search text, then hands the result to the item
 * builder. The active and draft counts for the strip and the filter header are taken over all
 * standards, not only the shown ones.
 */
@Composable
fun ProductionStandardsScreen(state: AppUiState, onLoad: () -> Unit) {
    LaunchedEffect(Unit) { onLoad() }
    val search = remember { mutableStateOf("") }
    // "ALL" turns the status filter off. Any other value is compared with the standard's status
    // ignoring case, so "ACTIVE" matches "active".
    val filter = remember { mutableStateOf("ALL") }
    val standards = state.productionStandards
    val names = state.quickData?.items.orEmpty().associate { it.itemId to it.itemName }
    // The name test is case-sensitive while the code test ignores case. For example, "ps" matches
    // the code "PS-01", but it does not match a name that only contains "PS".
    val shown = standards.filter { s ->
        (filter.value == "ALL" || s.status.equals(filter.value, ignoreCase = true)) &&
            (search.value.isBlank() || s.name.contains(search.value) || s.code.contains(search.value, ignoreCase = true))
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item(content = KpiStripItem(standards, standards.count { it.status == "active" }, standards.count { it.status == "draft" }))
        item(content = SearchFilterItem(standards, standards.count { it.status == "active" }, standards.count { it.status == "draft" }, search, filter))
        // The count is the filtered size, so an empty result adds no cards.
        items(count = shown.size, itemContent = ItemContent(shown, names, false))
    }
}

/**
 * Holds a create form for new orders, a searchable list of orders, and four inline panels: start,
 * stage, handover and close. Each panel is driven by a state holding at most one order, and the
 * matching card shows the panel when its id equals that order's id. Confirming the stage, handover
 * or close panel sends its callback and sets that state back to null. Different panels can be open
 * at the same time, on the same order or on different ones.
 */
@Composable
fun ProductionOrdersScreen(
    state: AppUiState,
    onCreate: (standardId: String, plantSiteId: String, warehouseSiteId: String, reactorId: String, shiftCode: String, plannedKg: Int, notes: String?) -> Unit,
    onStart: (orderId: String, inputKg: Int) -> Unit,
    onClose: (orderId: String, outputs: List<Pair<String, String>>) -> Unit,
    onReload: () -> Unit,
    onAdvance: (orderId: String, stage: String, isFlashed: Boolean, lossKg: Int, abnormalLossKg: Int) -> Unit,
    onHandover: (orderId: String, intact: Boolean, transferLossKg: Int, varianceKg: Int) -> Unit,
    onPrintPath: (path: String, title: String) -> Unit,
) {
    // Runs onReload once when the screen enters composition; recompositions do not repeat it.
    LaunchedEffect(Unit) { onReload() }
    val context = LocalContext.current
    val pc = state.quickData?.plantContext
    val names = state.quickData?.items.orEmpty().associate { it.itemId to it.itemName }
    val itemOptions = state.quickData?.items.orEmpty().map { PlantPickerOption(it.itemId, it.itemName) }
    val search = remember { mutableStateOf("") }
    val filter = remember { mutableStateOf("ALL") }
    // The create form's defaults come from the plant context seen on the first composition. If
    // plantContext arrives later, these fields keep their earlier values, which are empty strings
    // when it was null.
    val newStd = remember { mutableStateOf(pc?.defaultStandardId.orEmpty()) }
    val newSite = remember { mutableStateOf(pc?.plantSiteId.orEmpty()) }
    val newWarehouse = remember { mutableStateOf(pc?.warehouseSiteId.orEmpty()) }
    val newReactor = remember { mutableStateOf(pc?.defaultReactorId.orEmpty()) }
    val newShift = remember { mutableStateOf(pc?.defaultShiftCode.orEmpty()) }
    val newPlannedKg = remember { mutableStateOf("") }
    val newNotes = remember { mutableStateOf("") }
    val startingOrder = remember { mutableStateOf<ProductionOrderDto?>(null) }
    val inputKgText = remember { mutableStateOf("") }
    val closingOrder = remember { mutableStateOf<ProductionOrderDto?>(null) }
    // Rows are (item id, quantity text) pairs, kept as typed and passed to onClose without
    // parsing.
    val closeOutputRows = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    val stageOrder = remember { mutableStateOf<ProductionOrderDto?>(null) }
    val targetStage = remember { mutableStateOf("") }
    val handoverOrder = remember { mutableStateOf<ProductionOrderDto?>(null) }
    val orders = state.productionOrders
    // Status matching here is exact and case-sensitive, against keys such as "IN_PROGRESS",
    // "PLANNED" and "CLOSED", unlike the standards screen. The search looks only at the order
    // number and ignores case.
    val shown = orders.filter { o -> (filter.value == "ALL" || o.status == filter.value) && (search.value.isBlank() || o.orderNumber.contains(search.value, ignoreCase = true)) }
    // Only active standards can be picked for a new order.
    val standardOptions = state.productionStandards.filter { it.status == "active" }.map { PlantPickerOption(it.id, "${it.code} — ${it.name}") }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { state.productionOrdersError?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
        item { Text("أمر إنتاج جديد", fontWeight = FontWeight.Bold) }
        item { with(StandardPickerItem(standardOptions, newStd)) { Content() } }
        item { PlantSiteDropdownItem(pc?.plantSites.orEmpty().map { PlantPickerOption(it.id, it.name) }, newSite)(this) }
        item { WarehouseDropdownItem(pc?.warehouseSites.orEmpty().map { PlantPickerOption(it.id, it.name) }, newWarehouse)(this) }
        item { MachineDropdownItem(false, pc?.reactors.orEmpty().map { PlantPickerOption(it.id, it.name) }, newReactor)(this) }
        item { ShiftDropdownItem(pc?.shifts.orEmpty().map { PlantPickerOption(it.id, it.name) }, newShift)(this) }
        item { PlannedKgFieldItem(newPlannedKg)(this) }
        item { OrderNotesFieldItem(newNotes)(this) }
        item {
            // Planned kg must parse as a whole number above zero: "500" enables the button, while
            // "500.5" or "" do not. Blank notes are sent as null. Only the planned quantity is
            // cleared after sending; the standard, site, warehouse, machine, shift and notes stay.
            Button(onClick = { onCreate(newStd.value, newSite.value, newWarehouse.value, newReactor.value, newShift.value, newPlannedKg.value.toIntOrNull() ?: 0, newNotes.value.ifBlank { null }); newPlannedKg.value = "" },
                enabled = newStd.value.isNotBlank() && (newPlannedKg.value.toIntOrNull() ?: 0) > 0) { Text("إنشاء أمر الإنتاج") }
        }
        // The header's counts for in-progress, planned and closed orders are taken over all
        // orders, not only the filtered ones.
        item { with(SearchAndFilterHeaderItem(orders, orders.count { it.status == "IN_PROGRESS" }, orders.count { it.status == "PLANNED" }, orders.count { it.status == "CLOSED" }, search, filter)) { Content() } }
        if (shown.isEmpty()) item { with(EmptyOrdersItem(orders)) { Content() } }
        shown.forEach { o ->
            item(key = "order_${o.id}") {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("${o.orderNumber} · ${o.status}" + (o.currentStage?.let { " · $it" } ?: ""), fontWeight = FontWeight.Bold)
                        Text("مخطط ${o.plannedInputKg} كجم · الخام ${o.inputKg} كجم · الناتج ${o.outputKg} كجم · الفاقد ${o.lossKg} كجم", fontSize = 13.sp)
                        o.outputs.forEach { Text("• ${it.itemName}: ${formatQty(it.qtyKg)} كجم", fontSize = 12.sp) }
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // PLANNED orders offer start, and IN_PROGRESS orders offer stage,
                            // handover and close. Every other status gets only print and share.
                            when (o.status) {
                                "PLANNED" -> TextButton(onClick = StartOrderAction(o, startingOrder, inputKgText)) { Text("بدء ${o.orderNumber}") }
                                "IN_PROGRESS" -> {
                                    TextButton(onClick = StageAdvanceAction(o, false, stageOrder, targetStage)) { Text("المرحلة التالية ${o.orderNumber}") }
                                    TextButton(onClick = HandoverAction(o, handoverOrder)) { Text("تسليم ${o.orderNumber}") }
                                    TextButton(onClick = CloseOrderAction(o, state, itemOptions, closingOrder, closeOutputRows)) { Text("إقفال ${o.orderNumber}") }
                                }
                            }
                            TextButton(onClick = PrintAction(onPrintPath, o)) { Text("طباعة") }
                            TextButton(onClick = ShareAction(o, "الخام", names, context)) { Text("مشاركة") }
                        }
                        if (startingOrder.value?.id == o.id) {
                            OutlinedTextField(value = inputKgText.value, onValueChange = { inputKgText.value = it }, label = { Text("وزن الخام الفعلي (كجم)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                            StartOrderButton(onStart, o, inputKgText, startingOrder)()
                        }
                        if (stageOrder.value?.id == o.id) {
                            // Remembered inside the if block, so the loss text is dropped when the
                            // panel closes and starts empty the next time it opens.
                            var loss by remember { mutableStateOf("") }
                            Text("الانتقال إلى ${targetStage.value}")
                            OutlinedTextField(value = loss, onValueChange = { loss = it }, label = { Text("فاقد المرحلة (كجم)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                            // Stage loss that does not parse as an Int is sent as 0. This panel
                            // always sends isFlashed as false and abnormal loss as 0.
                            Button(onClick = { onAdvance(o.id, targetStage.value, false, loss.toIntOrNull() ?: 0, 0); stageOrder.value = null }) { Text("تأكيد المرحلة") }
                        }
                        if (handoverOrder.value?.id == o.id) {
                            var transfer by remember { mutableStateOf("") }
                            OutlinedTextField(value = transfer, onValueChange = { transfer = it }, label = { Text("فاقد النقل (كجم)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                            // Handover is always reported as intact with zero variance. A transfer
                            // loss that does not parse is sent as 0.
                            Button(onClick = { onHandover(o.id, true, transfer.toIntOrNull() ?: 0, 0); handoverOrder.value = null }) { Text("تأكيد التسليم") }
                        }
                        if (closingOrder.value?.id == o.id) {
                            // Each row is drawn by OutputRowContent, which receives its index, the
                            // item options and the shared rows state.
                            closeOutputRows.value.forEachIndexed { i, (itemId, qty) -> OutputRowContent(itemId, itemOptions, i, qty, closeOutputRows)() }
                            AddOutputRowButton(itemOptions, closeOutputRows)(this@item)
                            // Sends the rows as they stand, which may be none, then hides the
                            // panel.
                            Button(onClick = { onClose(o.id, closeOutputRows.value); closingOrder.value = null }) { Text("تأكيد الإقفال") }
                        }
                    }
                }
            }
        }
    }
}
