/*
 * The plant's operation screens: the control room (units, readings, alarms), tanks and finished
 * packs, maintenance (work orders and machine hours) and HSE events.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.FinishedPackUnitDto
import pro.zaldetra.m1.data.PlantTankDto
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.components.PlantPickerOption

/**
 * Each pair holds the key that is matched against an event's kind (first) and the Arabic label
 * shown for it (second). HseScreen starts a new event on the first key. When a stored kind matches
 * none of these keys, the raw kind is shown instead.
 */
val HSE_KIND_OPTIONS = listOf("incident" to "حادث", "near_miss" to "حادث وشيك", "inspection" to "تفتيش", "environment" to "قراءة بيئية")
/**
 * Uses the same key-to-label layout as the kind options. The first entry is the default severity
 * of a new event, and unknown stored severities are shown as they come.
 */
val HSE_SEVERITY_OPTIONS = listOf("low" to "منخفضة", "medium" to "متوسطة", "high" to "عالية")

/**
 * Shows an icon beside a small label over a bold value, with the icon and the value both tinted by
 * color. The icon has no content description, so screen readers get only the two texts.
 */
@Composable
internal fun MetricChip(icon: ImageVector, label: String, value: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Icon(icon, contentDescription = null, tint = color)
        Column {
            Text(label, fontSize = 10.sp)
            Text(value, fontWeight = FontWeight.Bold, color = color)
        }
    }
}

/**
 * Lists one card per unit of state.controlRoom, then the open alarms. Every user action goes out
 * through the callbacks and nothing here changes the room data, so new readings or acknowledged
 * alarms appear only when the caller updates state. While controlRoom is null, only the advisor
 * button and the no-open-alarms line are shown.
 */
@Composable
fun ControlRoomScreen(
    state: AppUiState,
    onLoad: () -> Unit,
    onTick: (zoneCode: String, scenario: String) -> Unit,
    onManualReading: (sensorId: String, assetId: String, value: Double, lowLimit: Double?, highLimit: Double?) -> Unit,
    onAcknowledge: (alarmId: String, notes: String) -> Unit,
    onLiveAdvisor: () -> Unit,
) {
    // Keyed on Unit, the load runs once when the screen enters composition and is not repeated on
    // recomposition. Leaving the screen and coming back runs it again.
    LaunchedEffect(Unit) { onLoad() }
    val room = state.controlRoom
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { OutlinedButton(onClick = onLiveAdvisor) { Text("المستشار الصوتي المباشر") } }
        // Item keys built from the unit id keep each card's remembered overflow flag and typed
        // reading with its own unit when the list changes order.
        room?.reactors?.forEach { rx ->
            item(key = "unit_${rx.id}") {
                // Kept as a MutableState object rather than a delegated var because the state
                // itself is handed to ControlRoomUnitOverflowMenu along with the toggle on the
                // next button.
                val showOverflow = remember { mutableStateOf(false) }
                var reading by remember { mutableStateOf("") }
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(8.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) { ControlRoomUnitLabel(true, rx.name).Content() }
                            TextButton(onClick = { showOverflow.value = !showOverflow.value }) { Text("محاكاة ${rx.name}") }
                        }
                        // The menu is only composed while the flag is set. Each scenario it
                        // reports is forwarded as onTick with this unit's zone code, not its id.
                        if (showOverflow.value) Column { with(ControlRoomUnitOverflowMenu(showOverflow) { scenario -> onTick(rx.zoneCode, scenario) }) { Content() } }
                        ControlRoomUnitMetrics(rx.isMechanical, rx).Content()
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(value = reading, onValueChange = { reading = it }, label = { Text("حرارة يدوية ${rx.name}") }, singleLine = true, modifier = Modifier.weight(1f))
                            // Text that does not parse as a Double, such as "abc" or "", is
                            // ignored and stays in the field. A value such as "172.5" is sent as a
                            // "temp" reading for this unit, with no low limit and 180.0 as the
                            // high limit, and only then is the field cleared.
                            Button(onClick = { reading.toDoubleOrNull()?.let { onManualReading("temp", rx.id, it, null, 180.0); reading = "" } }) { Text("تسجيل") }
                        }
                    }
                }
            }
        }
        // Only alarms whose state is exactly "open" are counted and listed. Any other state,
        // including "Open" in a different letter case, hides the alarm.
        val alarms = room?.alarms.orEmpty().filter { it.state == "open" }
        item { Text(if (alarms.isEmpty()) "لا توجد إنذارات مفتوحة" else "إنذارات مفتوحة: ${alarms.size}", fontWeight = FontWeight.Bold) }
        alarms.forEach { a ->
            item(key = "alarm_${a.id}") {
                // Notes are held per alarm key. They are trimmed when sent and are not cleared
                // afterwards, and an empty note is sent as an empty string.
                var notes by remember { mutableStateOf("") }
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("${a.unitName}: ${a.sensor} = ${formatQty(a.value)} (الحد ${formatQty(a.limit)})", color = MaterialTheme.colorScheme.error)
                        OutlinedTextField(value = notes, onValueChange = { notes = it }, label = { Text("ملاحظات الإنذار") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                        // Acknowledging does not remove the card here. The card disappears only
                        // once the caller's state reports the alarm in a state other than "open".
                        Button(onClick = { onAcknowledge(a.id, notes.trim()) }) { Text("تأكيد الإنذار") }
                    }
                }
            }
        }
    }
}

/**
 * The whole card is clickable. It shows the level in cm and the volume against capacity, each
 * formatted through formatQty.
 */
@Composable
internal fun TankCard(tank: PlantTankDto, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(tank.name, fontWeight = FontWeight.Bold)
            Text("المنسوب ${formatQty(tank.levelCm)} سم · الحجم ${formatQty(tank.volumeLiters)} لتر من ${formatQty(tank.capacityLiters)}", fontSize = 13.sp)
        }
    }
}

/**
 * Builds the click handler for a tank card: it makes the tank the dip target and fills the level
 * field with its current level. The dip row in TanksAndPacksScreen therefore opens already holding
 * the old value; for example, a tank at 142.0 cm shows formatQty(142.0). Clicking another tank
 * replaces both values.
 */
internal fun TankCardClickAction(tank: PlantTankDto, dipTank: MutableState<PlantTankDto?>, levelCmText: MutableState<String>): () -> Unit = {
    dipTank.value = tank
    levelCmText.value = formatQty(tank.levelCm)
}

/**
 * Shows the bag number and QR code, the item name (or a dash when itemName is null), the net kg
 * and the status. Printing and sharing are left entirely to the caller's lambdas.
 */
@Composable
internal fun PackCard(pack: FinishedPackUnitDto, onPrint: () -> Unit, onShare: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("شيكارة #${pack.bagNumber} · ${pack.qrCode}", fontWeight = FontWeight.Bold)
            Text("${pack.itemName ?: "—"} · صافي ${formatQty(pack.netKg)} كجم · ${pack.status}", fontSize = 13.sp)
            Row {
                TextButton(onClick = onPrint) { Text("طباعة الملصق") }
                TextButton(onClick = onShare) { Text("مشاركة") }
            }
        }
    }
}

/**
 * Shows the tanks, an inline dip editor for the tank last clicked, a form that records a carbon
 * pack, and the list of finished packs. The dip target and its level text are MutableState objects
 * because they are passed to TankItemContent and TankDipSaveButton; the pack form fields are plain
 * local vars.
 */
@Composable
fun TanksAndPacksScreen(
    state: AppUiState,
    onLoad: () -> Unit,
    onTankDip: (tankId: String, dipCm: Double, kind: String) -> Unit,
    onCarbonPack: (orderId: String, carbonItemId: String, batchCode: String, netWeightKg: Double, tareWeightKg: Double) -> Unit,
    onPrintPath: (path: String, title: String) -> Unit,
) {
    LaunchedEffect(Unit) { onLoad() }
    // The context is read here, outside the lazy list, and handed to PackItemContent for every
    // pack row.
    val context: Context = LocalContext.current
    // Null means no dip editor is open; a tank card click sets it.
    val dipTank = remember { mutableStateOf<PlantTankDto?>(null) }
    val levelCmText = remember { mutableStateOf("") }
    var itemId by remember { mutableStateOf("") }
    var batch by remember { mutableStateOf("") }
    var net by remember { mutableStateOf("") }
    var tare by remember { mutableStateOf("") }
    val tanks = state.plantTanks
    val packs = state.finishedPacks
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { Text("الخزانات", fontWeight = FontWeight.Bold) }
        // TankItemKey yields a nullable key per index. The wrapper applies !! to produce the
        // non-null key that items takes, and it throws if any index yields null. Keys have the
        // form "tank_" plus the tank id.
        items(count = tanks.size, key = TankItemKey({ "tank_${it.id}" }, tanks).let { k -> { i: Int -> k(i)!! } }, contentType = TankContentType(NullItemContentType, tanks)) { i ->
            TankItemContent(tanks, dipTank, levelCmText)(this, i)
        }
        // The editor row is added only while a tank is chosen. It reads and writes the same
        // levelCmText that the card click filled.
        dipTank.value?.let { tank ->
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(value = levelCmText.value, onValueChange = { levelCmText.value = it }, label = { Text("منسوب ${tank.name} (سم)") }, singleLine = true, modifier = Modifier.weight(1f))
                    // TankDipSaveButton receives the callback, the tank, the level text and the
                    // selection state, and the composable it returns is invoked at once.
                    TankDipSaveButton(onTankDip, tank, levelCmText, dipTank)()
                }
            }
        }
        item { Text("تعبئة شيكارة كربون", fontWeight = FontWeight.Bold) }
        // Every quickData item is offered as a party. Without quickData the list is empty, so
        // itemId stays blank and the save button stays disabled.
        item { PartyChooser(state.quickData?.items.orEmpty().map { QuickParty(it.itemId, it.itemName) }, itemId, { itemId = it }, "صنف الشيكارة") }
        item { OutlinedTextField(value = batch, onValueChange = { batch = it }, label = { Text("رقم الدفعة") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(value = net, onValueChange = { net = it }, label = { Text("الوزن الصافي (كجم)") }, singleLine = true, modifier = Modifier.weight(1f))
                OutlinedTextField(value = tare, onValueChange = { tare = it }, label = { Text("وزن الفارغ (كجم)") }, singleLine = true, modifier = Modifier.weight(1f))
            }
        }
        item {
            // The net weight is parsed on each recomposition so the enabled flag follows the typed
            // text. "25" gives 25.0 and enables the button, while "", "abc" or "0" give null or 0
            // and keep it disabled. The button also needs an item and a non-blank batch.
            val netKg = net.toDoubleOrNull()
            // The pack is tied to the first production order in state, or to an empty id when
            // there are none. Tare that does not parse is sent as 0.0. After sending, batch, net
            // and tare are cleared, while the chosen item stays for the next bag.
            Button(onClick = {
                onCarbonPack(state.productionOrders.firstOrNull()?.id.orEmpty(), itemId, batch.trim(), netKg ?: 0.0, tare.toDoubleOrNull() ?: 0.0)
                batch = ""; net = ""; tare = ""
            }, enabled = itemId.isNotBlank() && batch.isNotBlank() && (netKg ?: 0.0) > 0) { Text("تسجيل الشيكارة") }
        }
        item { Text("الشكائر الجاهزة (${packs.size})", fontWeight = FontWeight.Bold) }
        // Uses the same non-null key wrapper as the tanks, with keys of the form "pack_" plus the
        // pack id.
        items(count = packs.size, key = PackItemKey({ "pack_${it.id}" }, packs).let { k -> { i: Int -> k(i)!! } }, contentType = PackContentType(NullContentType, packs)) { i ->
            PackItemContent(packs, onPrintPath, context)(this, i)
        }
    }
}

/**
 * Combines a form that opens a work order, one card per work order with an inline close form for
 * open ones, and one row per machine for logging its hour meter. Lists change only when the caller
 * updates state.maintenanceData. With null data, only the form shows, and its machine chooser is
 * empty.
 */
@Composable
fun MaintenanceScreen(
    state: AppUiState,
    onSubmitWorkOrder: (assetId: String, title: String, priority: String, description: String) -> Unit,
    onCloseWorkOrder: (orderId: String, workDescription: String, materialRequestId: String?) -> Unit,
    onMachineMeter: (assetId: String, hours: Double) -> Unit,
    onLoad: () -> Unit,
) {
    LaunchedEffect(Unit) { onLoad() }
    val data = state.maintenanceData
    var assetId by remember { mutableStateOf("") }
    var title by remember { mutableStateOf("") }
    // Defaults to "normal". The chips below offer only "normal" and "high", and the chosen
    // priority survives a submit.
    var priority by remember { mutableStateOf("normal") }
    var description by remember { mutableStateOf("") }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // This item is always added so the list keeps a fixed first slot; it draws nothing while
        // maintenanceError is null.
        item { state.maintenanceError?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
        item { Text("أمر صيانة جديد", fontWeight = FontWeight.Bold) }
        item { PartyChooser(data?.machines.orEmpty().map { QuickParty(it.id, it.name) }, assetId, { assetId = it }, "الماكينة") }
        item { OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("عنوان العطل") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf("normal" to "عادية", "high" to "عاجلة").forEach { (k, l) -> FilterChip(selected = priority == k, onClick = { priority = k }, label = { Text(l) }) }
            }
        }
        item { OutlinedTextField(value = description, onValueChange = { description = it }, label = { Text("وصف العطل") }, modifier = Modifier.fillMaxWidth()) }
        item {
            // Needs a machine and a non-blank title. Title and description are trimmed when sent
            // and then cleared, while the machine and priority stay chosen for the next order.
            Button(onClick = { onSubmitWorkOrder(assetId, title.trim(), priority, description.trim()); title = ""; description = "" }, enabled = assetId.isNotBlank() && title.isNotBlank()) { Text("فتح أمر الصيانة") }
        }
        data?.workOrders?.forEach { wo ->
            item(key = "wo_${wo.id}") {
                var work by remember { mutableStateOf("") }
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("${wo.number} · ${wo.assetName} · ${wo.title}", fontWeight = FontWeight.Bold)
                        // Any status other than exactly "closed" counts as open: it shows its
                        // priority and offers the close form.
                        Text(if (wo.status == "closed") "مغلق" else "مفتوح · ${wo.priority}")
                        if (wo.status != "closed") {
                            OutlinedTextField(value = work, onValueChange = { work = it }, label = { Text("العمل المنفذ ${wo.number}") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                            // The work text is trimmed and sent with no material request id. The
                            // field is not cleared here, and the card switches to its closed label
                            // once state reports the order as closed.
                            Button(onClick = { onCloseWorkOrder(wo.id, work.trim(), null) }, enabled = work.isNotBlank()) { Text("إقفال ${wo.number}") }
                        }
                    }
                }
            }
        }
        data?.machines?.forEach { m ->
            item(key = "mc_${m.id}") {
                var hours by remember { mutableStateOf("") }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("${m.name}: ${formatQty(m.hours)} ساعة", modifier = Modifier.weight(1f))
                    OutlinedTextField(value = hours, onValueChange = { hours = it }, label = { Text("ساعات ${m.name}") }, singleLine = true, modifier = Modifier.weight(1f))
                    // Hours that do not parse as a Double, such as "12h", are ignored and kept in
                    // the field. A value such as "1520.5" is sent for this machine, and the field
                    // is cleared.
                    TextButton(onClick = { hours.toDoubleOrNull()?.let { onMachineMeter(m.id, it); hours = "" } }) { Text("تسجيل") }
                }
            }
        }
    }
}

/**
 * Shows a form for a new HSE event, then the recorded events with their kind and severity labels
 * and a share button. The form fields are MutableState objects so they can all be handed to
 * HseSubmitButton, which also receives showCreate. While showCreate is false, the form is replaced
 * by a button that sets it back to true.
 */
@Composable
fun HseScreen(
    state: AppUiState,
    onSubmitEvent: (String, String, String, String, String?, String?, Double?, Double?, String?) -> Unit,
    onLoad: () -> Unit,
) {
    LaunchedEffect(Unit) { onLoad() }
    val context = LocalContext.current
    val sites = state.quickData?.plantContext?.plantSites.orEmpty().map { PlantPickerOption(it.id, it.name) }
    // The default site is taken from sites only on the first composition. If sites arrive later,
    // the value stays as it was until a site is picked; it is an empty string when the list was
    // empty.
    val site = remember { mutableStateOf(sites.firstOrNull()?.id.orEmpty()) }
    val title = remember { mutableStateOf("") }
    val readingValue = remember { mutableStateOf("") }
    // Kind starts at "incident", the first kind key, and severity starts at "low", the first
    // severity key.
    val kind = remember { mutableStateOf(HSE_KIND_OPTIONS.first().first) }
    val severity = remember { mutableStateOf(HSE_SEVERITY_OPTIONS.first().first) }
    val desc = remember { mutableStateOf("") }
    val readingParam = remember { mutableStateOf("") }
    val actions = remember { mutableStateOf("") }
    val showCreate = remember { mutableStateOf(true) }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { state.hseError?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
        if (showCreate.value) {
            item { with(HsePlantPicker(sites, site)) { invoke() } }
            item { with(HseKindChips(kind)) { invoke() } }
            item { with(HseSeverityChips(severity)) { invoke() } }
            item { with(HseTitleField(title)) { invoke() } }
            item { OutlinedTextField(value = desc.value, onValueChange = { desc.value = it }, label = { Text("التفاصيل") }, modifier = Modifier.fillMaxWidth()) }
            item { OutlinedTextField(value = readingParam.value, onValueChange = { readingParam.value = it }, label = { Text("معامل القراءة") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
            item { OutlinedTextField(value = readingValue.value, onValueChange = { readingValue.value = it }, label = { Text("قيمة القراءة") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
            item { OutlinedTextField(value = actions.value, onValueChange = { actions.value = it }, label = { Text("الإجراءات التصحيحية") }, modifier = Modifier.fillMaxWidth()) }
            // HseSubmitButton receives every field state plus showCreate, and the composable it
            // returns is invoked at once.
            item { HseSubmitButton(sites, onSubmitEvent, site, title, readingValue, kind, severity, desc, readingParam, actions, showCreate)() }
        } else item { OutlinedButton(onClick = { showCreate.value = true }) { Text("سجل جديد") } }
        item { Text("سجلات السلامة (${state.hseEvents.size})", fontWeight = FontWeight.Bold) }
        state.hseEvents.forEach { ev ->
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(10.dp)) {
                        Text(ev.title, fontWeight = FontWeight.Bold)
                        // Kind and severity keys are mapped back to their Arabic labels through
                        // the option lists. For example, "near_miss" shows its label, while a key
                        // missing from a list is shown raw.
                        Text("${HSE_KIND_OPTIONS.firstOrNull { it.first == ev.kind }?.second ?: ev.kind} · ${HSE_SEVERITY_OPTIONS.firstOrNull { it.first == ev.severity }?.second ?: ev.severity}", fontSize = 13.sp)
                        // HseEventShare builds the click handler from the event and the context
                        // read outside the list.
                        TextButton(onClick = HseEventShare(ev, context)) { Text("مشاركة") }
                    }
                }
            }
        }
    }
}
