/*
 * Renders a weighbridge screen for scrap purchases that combines a live Bluetooth scale reading, a
 * yard queue, a searchable list of completed tickets and a form for new tickets. Data comes in
 * through AppUiState and the reader's flows, and every action goes out through the callback
 * parameters. The screen itself keeps only UI state such as the filter, open dialogs and form
 * text. The weight that is shown and passed to callbacks comes from the scale frame when one
 * exists, and otherwise from the yard's live scale. The reader is created once per composition and
 * closed when the screen leaves.
 */
package pro.zaldetra.m1.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.ScrapPurchaseTicket
import pro.zaldetra.m1.data.YardTicketDto
import pro.zaldetra.m1.hardware.BluetoothScaleReader
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.theme.NumericTextStyle
import java.util.Locale

/**
 * Tickets, the yard queue and the pick lists all come from state, and each user action is handed
 * to a callback. onSubmitTicket receives, in order: plant id, party id, item id, truck plate,
 * driver, gross kg, tare kg, deduction in basis points, price in cents, payment method and notes.
 * Several parameters share a type, so callers must keep that positional order.
 */
@Composable
fun ScrapWeighbridgeScreen(
    state: AppUiState,
    onSubmitTicket: (String, String, String, String?, String, Int, Int, Int, Long, String, String?) -> Unit,
    onRefresh: () -> Unit,
    onSelectYard: (Int, String, String?) -> Unit = { _, _, _ -> },
    onPickYard: (String, String, Boolean, Int?) -> Unit = { _, _, _, _ -> },
    onPickParty: (String, Boolean, Int?, Int, Long?) -> Unit = { _, _, _, _, _ -> },
    onDismissAll: () -> Unit = {},
    onSetNote: (String, String) -> Unit = { _, _ -> },
    onHeaderAction: () -> Unit = {},
) {
    val context = LocalContext.current
    val liveTickets = state.scrapPurchases
    val yard = state.weighbridgeYard

    // Bluetooth scale reader, kept for the lifetime of the screen
    val reader = remember { BluetoothScaleReader(context) }
    // The three flows are collected as Compose state, so any new frame, connection change or
    // status text recomposes the screen.
    val liveFrame by reader.liveFrame.collectAsState()
    val scaleConnected by reader.isConnected.collectAsState()
    val scaleStatus by reader.statusText.collectAsState()

    // Local state
    var ticketSearch by remember { mutableStateOf("") }
    // The filter hides only one of the two lists. YARD empties the completed list, COMPLETED
    // empties the yard queue, and ALL keeps both.
    var filterDir by remember { mutableStateOf("ALL") } // ALL | YARD | COMPLETED
    var showSubmitDialog by remember { mutableStateOf(false) }
    var showScaleDialog by remember { mutableStateOf(false) }
    var showCaptureDialog by remember { mutableStateOf(false) }
    // This is non-null while the yard ticket dialog is open. Tapping a queue card sets it, and
    // either dialog button or a dismissal clears it.
    var yardPickerItem by remember { mutableStateOf<YardTicketDto?>(null) }
    var captureText by remember { mutableStateOf("") }
    // Holds pairs of device name and address, listed in the scale dialog and counted on the live
    // card.
    var scaleDevices by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }

    // The Bluetooth frame wins, then the yard's live scale, then 0 kg and unstable. For example,
    // with no frame and a yard scale reading of 5200, the card shows 5200 kg. The capture and yard
    // dialogs pass out this same value.
    val currentWeight = liveFrame?.weightKg ?: (yard?.liveScale?.weightKg ?: 0)
    val currentStable = liveFrame?.stable ?: (yard?.liveScale?.stable ?: false)

    // Report every new live reading from the scale
    LaunchedEffect(liveFrame?.weightKg, liveFrame?.stable) {
        // The effect is keyed on weight and stability rather than the frame, so the callback fires
        // only when one of those values changes; a repeat frame with the same numbers restarts
        // nothing. A null frame returns without reporting anything.
        val frame = liveFrame ?: return@LaunchedEffect
        onSelectYard(frame.weightKg, frame.stable.toString(), null)
    }

    // Close the reader when leaving the screen
    DisposableEffect(Unit) {
        // Runs once when the screen leaves composition. Because the reader is remembered, this
        // closes the same instance whose flows were collected above.
        onDispose { reader.close() }
    }

    // Plants: warehouse sites when present, otherwise all sites.
    val plants = remember(state.quickData) {
        // ifEmpty swaps in all sites only when the warehouse list is null or empty, so even a
        // single warehouse site hides every other site.
        val sites = state.quickData?.plantContext?.warehouseSites.orEmpty()
            .ifEmpty { state.quickData?.sites.orEmpty() }
        sites.map { PlantPickerOption(it.id, it.name) }
    }

    // Recomputed only when quickData changes, and such a change also resets the selected party
    // below.
    val suppliers = remember(state.quickData) {
        state.quickData?.suppliers.orEmpty().map { PlantPickerOption(it.id, it.name) }
    }

    // Items: prefer quick-data items, fall back to the catalog.
    val items = remember(state.quickData, state.catalogItems) {
        // The catalog fallback applies only when quick data yields no items at all. Catalog
        // options use the Arabic name and pass the item code as an extra argument.
        val fromQuick = state.quickData?.items.orEmpty().map { PlantPickerOption(it.itemId, it.itemName) }
        if (fromQuick.isNotEmpty()) fromQuick
        else state.catalogItems.map { PlantPickerOption(it.id, it.nameArabic, it.code) }
    }

    // Form state
    var plantId by remember(plants) { mutableStateOf(plants.firstOrNull()?.id ?: "") }
    // Each selected id is remembered against its option list. A new list resets the choice to its
    // first entry, or to an empty string when the list is empty, and the user's earlier pick is
    // lost.
    var partyId by remember(suppliers) { mutableStateOf(suppliers.firstOrNull()?.id ?: "") }
    var itemId by remember(items) { mutableStateOf(items.firstOrNull()?.id ?: "") }
    // These form fields live outside the dialog, so their values survive closing and saving. The
    // next ticket starts from the previous entries.
    var paymentMethod by remember { mutableStateOf("cash") }
    var truckPlate by remember { mutableStateOf("") }
    var driverName by remember { mutableStateOf("") }
    var grossText by remember { mutableStateOf("") }
    var tareText by remember { mutableStateOf("") }
    // The defaults seed a 2.0 percent deduction and a price of 7500, which the total treats as a
    // price per 1000 kg.
    var deductionText by remember { mutableStateOf("2.0") }
    var priceText by remember { mutableStateOf("7500") }
    var notes by remember { mutableStateOf("") }

    // Net weight, deduction in basis points, and total at a price per 1000 kg
    val grossKg = grossText.toIntOrNull() ?: 0
    // Blank or unparseable weights count as 0. Net is clamped at 0, so a tare above gross gives 0
    // rather than a negative value.
    val tareKg = tareText.toIntOrNull() ?: 0
    val netKg = (grossKg - tareKg).coerceAtLeast(0)
    val deductionPct = deductionText.toDoubleOrNull() ?: 0.0
    // Converting percent to basis points rounds to the nearest: 2.0 gives 200 and 2.3 gives 230.
    // Negative input becomes 0.
    val deductionBps = Math.round(deductionPct * 100.0).toInt().coerceAtLeast(0)
    // Worked example: gross 12000 and tare 4000 give a net of 8000. At 200 bps the deduction is
    // round(8000 × 200 / 10000.0) = 160 kg, so payable is 7840 kg. A deduction over 100 percent
    // makes deductionKg exceed net, and payable then clamps to 0.
    val deductionKg = Math.round(netKg * deductionBps / 10000.0).toInt()
    val payableKg = (netKg - deductionKg).coerceAtLeast(0)
    // The price is held in cents, rounded to the nearest: 7500 becomes 750000, and 1024.10 becomes
    // 102410.
    val priceCents = Math.round((priceText.toDoubleOrNull() ?: 0.0) * 100.0)
    // Payable kg times cents per kg is rounded to whole cents and then converted back to currency
    // units. For example, 7840 × (750000 / 1000.0) = 5880000 cents, shown as 58800.00.
    val totalAmount = Math.round(payableKg * (priceCents / 1000.0)) / 100.0

    // A missing yard is treated as an empty queue, so the counts and filters still work.
    val yardQueue = yard?.yardQueue ?: emptyList()

    // Both filtered lists rebuild only when their source list, the search text or the filter
    // changes.
    val yardQueueFiltered = remember(yardQueue, ticketSearch, filterDir) {
        if (filterDir == "COMPLETED") emptyList()
        else {
            // Matching is a case-insensitive substring test on the trimmed query, using
            // Locale.ROOT so results don't vary with the device language. A blank query keeps
            // every entry. Yard entries match on ticket number, plate or party name.
            val q = ticketSearch.trim().lowercase(Locale.ROOT)
            yardQueue.filter { y ->
                q.isBlank() ||
                    y.ticketNumber.lowercase(Locale.ROOT).contains(q) ||
                    y.truckPlate.lowercase(Locale.ROOT).contains(q) ||
                    y.partyName.lowercase(Locale.ROOT).contains(q)
            }
        }
    }
    val allEntries = remember(liveTickets, ticketSearch, filterDir) {
        if (filterDir == "YARD") emptyList()
        else {
            val q = ticketSearch.trim().lowercase(Locale.ROOT)
            // Completed tickets match on ticket number, plate, supplier or item.
            liveTickets.filter { t ->
                q.isBlank() ||
                    t.ticketNumber.lowercase(Locale.ROOT).contains(q) ||
                    t.truckPlate.lowercase(Locale.ROOT).contains(q) ||
                    t.supplier.lowercase(Locale.ROOT).contains(q) ||
                    t.item.lowercase(Locale.ROOT).contains(q)
            }
        }
    }

    // The Box stacks the list, the floating add button and any open dialogs. Each dialog is
    // composed only while its flag or selection is set.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The 92 dp bottom padding lets the last card scroll clear of the floating button.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 92.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // ═══ Header ════════════════════════════════════════════════
            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Weighbridge", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                    TextButton(onClick = onHeaderAction) { Text("More") }
                    // Refresh stays disabled until isLoadingScrap clears, so it cannot be tapped
                    // again mid-load.
                    TextButton(onClick = onRefresh, enabled = !state.isLoadingScrap) { Text("Refresh") }
                }
            }

            // ═══ Counts ════════════════════════════════════════════════
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // These counts use the unfiltered lists, so they don't change with the search
                    // text or filter.
                    ScaleStat("Yard", yardQueue.size.toString())
                    ScaleStat("Tickets", liveTickets.size.toString())
                }
            }

            // ═══ Live scale card ═══════════════════════════════════════
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                ) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            // The weight is drawn in the primary colour when the reading is stable
                            // and in the error colour otherwise.
                            ScaleStat(
                                "Weight",
                                "$currentWeight kg",
                                if (currentStable) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                            )
                            // When the scale is disconnected, the reader's own status text is
                            // shown instead of a fixed label.
                            ScaleStat("Scale", if (scaleConnected) "connected" else scaleStatus)
                            ScaleStat("Devices", scaleDevices.size.toString())
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            TextButton(onClick = { showScaleDialog = true }) { Text("Scale") }
                            TextButton(onClick = { showCaptureDialog = true }) { Text("Capture") }
                            // Reset only calls onDismissAll. It clears none of the local state
                            // here.
                            TextButton(onClick = onDismissAll) { Text("Reset") }
                        }
                    }
                }
            }

            // ═══ Search and filter ═════════════════════════════════════
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = ticketSearch,
                        onValueChange = { ticketSearch = it },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        label = { Text("Search") },
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each button shows a count from the unfiltered lists, with ALL being the
                        // sum. The active filter is drawn bold.
                        listOf(
                            "ALL" to yardQueue.size + liveTickets.size,
                            "YARD" to yardQueue.size,
                            "COMPLETED" to liveTickets.size,
                        ).forEach { (dir, count) ->
                            TextButton(onClick = { filterDir = dir }) {
                                Text(
                                    "$dir ($count)",
                                    fontWeight = if (filterDir == dir) FontWeight.Bold else FontWeight.Normal,
                                )
                            }
                        }
                    }
                }
            }

            // ═══ Yard queue section ════════════════════════════════════
            if (yardQueueFiltered.isNotEmpty()) {
                item {
                    Text("Yard queue (${yardQueueFiltered.size})", style = MaterialTheme.typography.titleSmall)
                }
                // Keys get a yq_ prefix so yard entries cannot clash with ticket keys in the same
                // LazyColumn, which requires unique keys. Tapping a card opens the yard ticket
                // dialog for that entry.
                items(yardQueueFiltered, key = { "yq_${it.id}" }) { y ->
                    Surface(
                        modifier = Modifier.fillMaxWidth().clickable { yardPickerItem = y },
                        shape = RoundedCornerShape(14.dp),
                        color = MaterialTheme.colorScheme.surface,
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            Text(y.ticketNumber, fontWeight = FontWeight.SemiBold)
                            Text("${y.truckPlate} · ${y.partyName}", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }

            // ═══ COMPLETED tickets section ═════════════════════════════
            if (state.isLoadingScrap && liveTickets.isEmpty()) {
                // The spinner replaces the list only on a first load with no tickets yet. During a
                // refresh, the existing tickets stay visible.
                item {
                    Box(Modifier.fillMaxWidth().padding(vertical = 30.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            } else if (allEntries.isEmpty() && yardQueueFiltered.isEmpty()) {
                // The fixed empty message appears only when both filtered lists are empty, so a
                // non-empty yard queue alone suppresses it.
                item { Box(Modifier.fillMaxWidth().padding(vertical = 30.dp), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("لم يتم إدخال سجلات", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                    }
                } }
            } else {
                // A tap forwards the ticket's print path, plus its number, to onSetNote. A long
                // press only shows the ticket number in a short toast.
                items(allEntries, key = { it.id }) { t ->
                    ScrapTicketCard(
                        ticket = t,
                        onClick = { onSetNote("/app/plant/scrap-tickets/${t.id}/print", t.ticketNumber) },
                        onLongClick = {
                            Toast.makeText(context, t.ticketNumber, Toast.LENGTH_SHORT).show()
                        },
                    )
                }
            }
        }

        // The add button only opens the submit dialog. Nothing is sent until Save is pressed.
        FloatingActionButton(
            onClick = { showSubmitDialog = true },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 20.dp, bottom = 16.dp),
            containerColor = MaterialTheme.colorScheme.primary,
        ) { Text("+", color = Color.White, fontWeight = FontWeight.Black, style = MaterialTheme.typography.headlineSmall) }

        // ═══ Submit dialog ════════════════════════════════════════════
        if (showSubmitDialog) {
            // Save sends the raw gross and tare plus basis points and cents, not the computed net
            // or total, and then closes the dialog. Cancel or dismissal sends nothing.
            AlertDialog(
                onDismissRequest = { showSubmitDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        onSubmitTicket(
                            plantId, partyId, itemId, truckPlate, driverName,
                            grossKg, tareKg, deductionBps, priceCents, paymentMethod, notes,
                        )
                        showSubmitDialog = false
                    }) { Text("Save") }
                },
                dismissButton = { TextButton(onClick = { showSubmitDialog = false }) { Text("Cancel") } },
                title = { Text("New ticket") },
                text = {
                    Column(
                        Modifier.verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Each row lists every option as a button and bolds the one whose id
                        // matches the current selection. Horizontal scrolling keeps long lists
                        // reachable inside the dialog.
                        Row(Modifier.horizontalScroll(rememberScrollState())) {
                            plants.forEach { option ->
                                TextButton(onClick = { plantId = option.id }) {
                                    Text(option.label, fontWeight = if (plantId == option.id) FontWeight.Bold else FontWeight.Normal)
                                }
                            }
                        }
                        Row(Modifier.horizontalScroll(rememberScrollState())) {
                            suppliers.forEach { option ->
                                TextButton(onClick = { partyId = option.id }) {
                                    Text(option.label, fontWeight = if (partyId == option.id) FontWeight.Bold else FontWeight.Normal)
                                }
                            }
                        }
                        Row(Modifier.horizontalScroll(rememberScrollState())) {
                            items.forEach { option ->
                                TextButton(onClick = { itemId = option.id }) {
                                    Text(option.label, fontWeight = if (itemId == option.id) FontWeight.Bold else FontWeight.Normal)
                                }
                            }
                        }
                        OutlinedTextField(truckPlate, { truckPlate = it }, singleLine = true, label = { Text("Truck plate") })
                        OutlinedTextField(driverName, { driverName = it }, singleLine = true, label = { Text("Driver") })
                        // The weight, deduction and price fields accept any text. Non-numeric
                        // input simply counts as 0 in the summary figures below.
                        OutlinedTextField(grossText, { grossText = it }, singleLine = true, label = { Text("Gross (kg)") })
                        OutlinedTextField(tareText, { tareText = it }, singleLine = true, label = { Text("Tare (kg)") })
                        OutlinedTextField(deductionText, { deductionText = it }, singleLine = true, label = { Text("Deduction %") })
                        OutlinedTextField(priceText, { priceText = it }, singleLine = true, label = { Text("Price") })
                        OutlinedTextField(paymentMethod, { paymentMethod = it }, singleLine = true, label = { Text("Payment") })
                        OutlinedTextField(notes, { notes = it }, label = { Text("Notes") })
                        // The summary rows update on every keystroke because they read the values
                        // derived at the top of the screen.
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            ScaleStat("Net", "$netKg kg")
                            ScaleStat("Deduction", "$deductionKg kg ($deductionPct%)")
                        }
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            ScaleStat("Payable", "$payableKg kg")
                            ScaleStat("Total", String.format(Locale.ROOT, "%.2f", totalAmount))
                        }
                    }
                },
            )
        }

        // ═══ Scale dialog ═════════════════════════════════════════════
        if (showScaleDialog) {
            // OK calls onSelectYard with zero weight, an empty string and null, then closes.
            // Cancel closes without any call.
            AlertDialog(
                onDismissRequest = { showScaleDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        onSelectYard(0, "", null)
                        showScaleDialog = false
                    }) { Text("OK") }
                },
                dismissButton = { TextButton(onClick = { showScaleDialog = false }) { Text("Cancel") } },
                title = { Text("Bluetooth scale") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(reader.statusText.collectAsState().value, style = MaterialTheme.typography.bodySmall)
                        // Tapping a device row only closes the dialog.
                        scaleDevices.forEach { (name, address) ->
                            Text(
                                "$name  $address",
                                modifier = Modifier.fillMaxWidth().clickable { showScaleDialog = false },
                            )
                        }
                    }
                },
            )
        }

        // ═══ Weight capture dialog ════════════════════════════════════
        if (showCaptureDialog) {
            // Save passes the trimmed reference text and the weight as it stands at the moment of
            // the tap. The reference text is kept for the next capture.
            AlertDialog(
                onDismissRequest = { showCaptureDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        onPickYard(captureText.trim(), "", false, currentWeight)
                        showCaptureDialog = false
                    }) { Text("Save") }
                },
                dismissButton = { TextButton(onClick = { showCaptureDialog = false }) { Text("Cancel") } },
                title = { Text("Capture weight") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        ScaleStat("Weight", "$currentWeight kg")
                        OutlinedTextField(
                            value = captureText,
                            onValueChange = { captureText = it },
                            singleLine = true,
                            label = { Text("Reference") },
                        )
                    }
                },
            )
        }

        // ═══ Yard ticket dialog ═══════════════════════════════════════
        val pickedYard = yardPickerItem
        // Copying the delegated state into a local val lets the compiler smart-cast it to non-null
        // inside the dialog lambdas.
        if (pickedYard != null) {
            // Weigh passes the yard ticket id as a string, true, the current weight as the second
            // pass's weight, 0 and null to onPickParty. It then clears the selection, which closes the dialog.
            AlertDialog(
                onDismissRequest = { yardPickerItem = null },
                confirmButton = {
                    TextButton(onClick = {
                        onPickParty(pickedYard.id.toString(), true, currentWeight, 0, null)
                        yardPickerItem = null
                    }) { Text("Weigh") }
                },
                dismissButton = { TextButton(onClick = { yardPickerItem = null }) { Text("Cancel") } },
                title = { Text(pickedYard.ticketNumber) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("${pickedYard.truckPlate} · ${pickedYard.partyName}")
                        ScaleStat("Weight", "$currentWeight kg")
                    }
                },
            )
        }
    }
}

/**
 * Renders one completed ticket, with its number and plate on the top row and supplier and item
 * beneath. Tap and long press go to the two callbacks.
 */
@Composable
internal fun ScrapTicketCard(
    ticket: ScrapPurchaseTicket,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .pointerInput(onClick, onLongClick) {
                    // pointerInput is keyed on both callbacks, so the gesture detector restarts
                    // with fresh lambdas instead of keeping ones captured earlier. It comes before
                    // padding, so the padded area also reacts to touches.
                    detectTapGestures(onTap = { onClick() }, onLongPress = { onLongClick() })
                }
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(ticket.ticketNumber, fontWeight = FontWeight.SemiBold)
                Text(ticket.truckPlate, style = NumericTextStyle)
            }
            Text(ticket.supplier, style = MaterialTheme.typography.bodySmall)
            Text(ticket.item, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Small label above a numeric value.
 */
@Composable
private fun ScaleStat(
    label: String,
    value: String,
    color: Color? = null,
) {
    // With no colour given, the value falls back to onSurface, while the label always uses
    // onSurfaceVariant. The value keeps NumericTextStyle but at a fixed 12.5 sp.
    Column {
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
        Text(
            value,
            style = NumericTextStyle.copy(
                color = color ?: MaterialTheme.colorScheme.onSurface,
                fontSize = 12.5.sp,
            ),
        )
    }
}
