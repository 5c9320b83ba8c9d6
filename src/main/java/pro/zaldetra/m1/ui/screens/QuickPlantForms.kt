/*
 * The fast path's plant, stock and approval forms: work orders, returns, pending approvals,
 * production orders (start, close, hours calculator), standards, meter readings, quality
 * results, stops, scrap tickets, alerts and stock corrections. Each checks what it needs first.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.ui.AppUiState

/** What the plant and stock forms hold while they are filled. */
internal class PlantFormState(data: QuickData) {
    private val pc = data.plantContext
    val text = mutableMapOf<String, MutableState<String>>()
    /**
     * getOrPut hands back the same state for a name on every call, so the initial value applies
     * only the first time. Forms that share a name, such as "assetId" in maintenance_wo and
     * meter_reading, or "itemId" and "qty" in the returns, scrap and stock-correction forms, see
     * each other's typed values.
     */
    fun field(name: String, initial: String = ""): MutableState<String> = text.getOrPut(name) { mutableStateOf(initial) }
    /**
     * Output quantities typed in close_order, keyed by output item id, with the raw text as typed.
     * Writes to this snapshot map recompose the fields that read it.
     */
    val outputs: SnapshotStateMap<String, String> = mutableStateMapOf()
    /**
     * Preselects the plant's default standard. Falls back to empty when the company has no plant
     * context.
     */
    val standardId = field("standardId", pc?.defaultStandardId.orEmpty())
    val orderId = field("orderId")
    /**
     * Starts at "pass", so a quality result has a decision before any chip is touched.
     */
    val decision = field("decision", "pass")
    val alertOp = field("alertOp", "acknowledge")
    val sourceType = field("sourceType", "delivery_note")
}

/**
 * Strips commas and surrounding spaces before parsing: "1,250.5 " gives 1250.5. Blank or
 * non-numeric text gives null, and "1,5" gives 15.0, not 1.5.
 */
private fun number(s: MutableState<String>): Double? = s.value.replace(",", "").trim().toDoubleOrNull()

/**
 * Adds the lazy-list items of the form named by key. An unknown key adds nothing. Each form ends
 * in a submit button whose check decides whether onRun(key, payload) is called.
 */
internal fun LazyListScope.plantForm(
    key: String, p: PlantFormState, data: QuickData, state: AppUiState, onRun: (String, JSONObject) -> Unit,
    onCreateParty: (String, String, String, (pro.zaldetra.m1.data.PartyOption?) -> Unit) -> Unit, error: MutableState<String?>,
) {
    val pc = data.plantContext
    val dc = data.dailyContext
    // The check runs on every click and its result is stored in error, clearing an earlier message
    // when it passes. The payload is built only after the check returns null, so it may assume the
    // checked values are present. The button is disabled while state.quickBusy is set.
    fun submit(label: String, check: () -> String?, payload: () -> JSONObject) = item {
        Button(onClick = {
            error.value = check()
            if (error.value == null) onRun(key, payload())
        }, enabled = !state.quickBusy, modifier = Modifier.fillMaxWidth()) { Text(label) }
    }
    val noPlant = "لا يوجد سياق مصنع لهذه الشركة"
    when (key) {
        "maintenance_wo" -> {
            // The machine chooser appears only with a plant context. Without one, the check below
            // reports the no-plant message before looking at the fields.
            if (pc != null) item { with(QuickWorkOrderMachineChooser(pc, p.field("assetId"))) { Content() } }
            item { QuickFormWorkOrderTitleField(p.field("title"))(this) }
            item { QuickFormDowntimeField(p.field("downtime"))(this) }
            // The checks run in order plant, machine, then title, and the first failure is the one
            // shown.
            submit("فتح أمر الصيانة", { if (pc == null) noPlant else if (p.field("assetId").value.isBlank()) "اختر الماكينة" else if (p.field("title").value.isBlank()) "اكتب عنوان العطل" else null }) {
                // A blank or non-numeric downtime is sent as 0.0 minutes.
                JSONObject().put("assetId", p.field("assetId").value).put("title", p.field("title").value.trim()).put("downtimeMin", number(p.field("downtime")) ?: 0.0)
            }
        }
        "customer_return", "supplier_return" -> {
            // A customer return draws on delivery notes, and a supplier return draws on goods
            // receipts.
            val isCust = key == "customer_return"
            val docs = if (isCust) dc.deliveryNoteDocs else dc.receiptDocs
            val source = p.field("sourceId")
            item { DocSourceChooserItem(if (isCust) dc.deliveryNotes else dc.receipts, isCust, source)(this) }
            // Looks up the chosen document by id at the time the list is built. The item chooser
            // below is offered only once a document is found.
            val chosen = docs.firstOrNull { it.id == source.value }
            if (chosen != null) item { ReturnItemChooserItem(chosen, p.field("itemId"))(this) }
            item { DocQtyFieldItem(p.field("qty"))(this) }
            item { DocReasonFieldItem(p.field("reason"))(this) }
            submit("تسجيل المرتجع", {
                // Example: a chosen line with qty 10 and "12" typed fails on the last rule, and
                // the message shows the line's quantity as "10" through formatQty.
                val line = chosen?.lines?.firstOrNull { it.itemId == p.field("itemId").value }
                val qty = number(p.field("qty"))
                when {
                    chosen == null -> if (isCust) "اختر إذن التسليم الأصلي" else "اختر إذن الاستلام الأصلي"
                    line == null -> "اختر الصنف المرتجع"
                    qty == null || qty <= 0 -> "أدخل الكمية المرتجعة"
                    qty > line.qty -> "الكمية المرتجعة أكبر من المصروف في الإذن (${formatQty(line.qty)})"
                    else -> null
                }
            }) {
                // qty is non-null here because the check rejects null or non-positive values.
                JSONObject().put("sourceId", source.value).put("itemId", p.field("itemId").value).put("qty", number(p.field("qty"))).put("reason", p.field("reason").value.trim())
            }
        }
        "pending_approvals" -> {
            // With no pending approvals, only the empty message is shown.
            if (dc.pendingApprovals.isEmpty()) item { Text("لا توجد طلبات بانتظار الاعتماد") }
            dc.pendingApprovals.forEach { a ->
                item {
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(a.title, fontWeight = FontWeight.Bold)
                            Text(a.subtitle)
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Approve and reject call onRun directly with the approval's type,
                                // id and reconciliationId. They bypass submit, so no check runs
                                // and error is left untouched.
                                fun decide(decision: String) = onRun(key, JSONObject().put("type", a.type).put("id", a.id).put("decision", decision).put("reconciliationId", a.reconciliationId))
                                Button(onClick = { decide("approve") }, enabled = !state.quickBusy) { Text("اعتماد ${a.title}") }
                                OutlinedButton(onClick = { decide("reject") }, enabled = !state.quickBusy) { Text("رفض") }
                            }
                        }
                    }
                }
            }
        }
        "start_order" -> {
            if (pc != null) item { QuickStandardChooser(pc, p.standardId)(this) }
            item { QuickFormQuantityField(p.field("inputKg"))(this) }
            // A missing or unparsable input quantity counts as 0.0 and is rejected like zero.
            submit("بدء أمر الإنتاج", { if (pc == null) noPlant else if (p.standardId.value.isBlank()) "اختر معيار الإنتاج" else if ((number(p.field("inputKg")) ?: 0.0) <= 0) "أدخل كمية الخامة" else null }) {
                // Reactor and shift are not chosen on the form. They come from the plant defaults,
                // or are empty without a plant context.
                JSONObject().put("standardId", p.standardId.value).put("inputKg", number(p.field("inputKg"))).put("reactorId", pc?.defaultReactorId.orEmpty()).put("shiftCode", pc?.defaultShiftCode.orEmpty())
            }
        }
        "close_order", "run_hours_calculator", "report_stop" -> {
            if (pc != null) item { with(QuickOpenOrderChooser(pc, p.orderId)) { Content() } }
            // Null when no order is chosen, when the chosen id is not in orderDetails, or when
            // there is no plant context. The shared check then asks for an order.
            val order = pc?.orderDetails?.firstOrNull { it.orderId == p.orderId.value }
            when (key) {
                "close_order" -> {
                    // One field per expected output of the order's standard. Nothing is shown if
                    // the order or its standard cannot be found.
                    pc?.standardDetails?.firstOrNull { it.id == order?.standardId }?.outputs?.forEach { o ->
                        item(key = "out_${o.itemId}") {
                            OutlinedTextField(value = p.outputs[o.itemId].orEmpty(), onValueChange = { p.outputs[o.itemId] = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                                label = { Text("ناتج ${o.itemName} (متوقع ${formatQty(o.expectedYieldPct)}%)") })
                        }
                    }
                    item { QuickFormActualHoursField(p.field("hours"))(this) }
                }
                "run_hours_calculator" -> item { with(QuickFormRunHoursField(p.field("hours"))) { Content() } }
                else -> {
                    item { with(QuickFormStopReasonField(p.field("stopReason"))) { Content() } }
                    item { with(QuickFormStopDescriptionField(p.field("stopDesc"))) { Content() } }
                }
            }
            // The same check and payload serve all three keys. Only the button label differs, and
            // "run_hours_calculator" takes the else label.
            submit(when (key) { "close_order" -> "إقفال الأمر"; "report_stop" -> "تسجيل التوقف"; else -> "احسب" }, {
                when {
                    order == null -> "اختر أمر الإنتاج"
                    // Example: outputs {"A": "0", "B": ""} fail, since neither parses to more than
                    // zero, while {"A": "1,200"} passes.
                    key == "close_order" && p.outputs.values.none { (it.replace(",", "").toDoubleOrNull() ?: 0.0) > 0 } -> "أدخل كمية ناتج واحد على الأقل"
                    key == "run_hours_calculator" && (number(p.field("hours")) ?: 0.0) <= 0 -> "أدخل عدد الساعات"
                    key == "report_stop" && p.field("stopReason").value.isBlank() -> "اكتب سبب التوقف"
                    else -> null
                }
            }) {
                // Every key gets all fields, so unused ones go as 0.0 or empty text. Outputs keep
                // only positive parsed entries: {"A": "1,200", "B": "0"} becomes [{itemId: "A",
                // qtyKg: 1200.0}].
                JSONObject().put("orderId", p.orderId.value).put("hours", number(p.field("hours")) ?: 0.0)
                    .put("reason", p.field("stopReason").value.trim()).put("description", p.field("stopDesc").value.trim())
                    .put("outputs", JSONArray(p.outputs.mapNotNull { (id, q) -> q.replace(",", "").toDoubleOrNull()?.takeIf { it > 0 }?.let { JSONObject().put("itemId", id).put("qtyKg", it) } }))
            }
        }
        "approve_standard" -> {
            if (pc != null) item { QuickStandardApproveChooser(pc, p.field("stdApproveId"))(this) }
            // Only the chosen id is checked, with no plant-context check. Without a plant context
            // the chooser is missing and the id stays blank unless already set.
            submit("اعتماد المعيار", { if (p.field("stdApproveId").value.isBlank()) "اختر المعيار المسودة" else null }) { JSONObject().put("standardId", p.field("stdApproveId").value) }
        }
        "meter_reading" -> {
            if (pc != null) item { with(QuickMeterMachineChooser(pc, p.field("assetId"))) { Content() } }
            item { with(QuickFormMeterReadingField(p.field("kwh"))) { Content() } }
            // Any number passes, zero and negative readings included. Only blank or unparsable
            // text fails.
            submit("تسجيل القراءة", { if (p.field("assetId").value.isBlank()) "اختر الماكينة" else if (number(p.field("kwh")) == null) "أدخل القراءة" else null }) {
                JSONObject().put("assetId", p.field("assetId").value).put("kwh", number(p.field("kwh")))
            }
        }
        "quality_result" -> {
            if (pc != null) item { QuickQcOrderChooser(pc, p.field("qcOrderId"))(this) }
            item { QuickQcItemChooser(data, p.field("qcItemId"))(this) }
            item { QuickQcDecisionChips(p.decision)(this) }
            item { QuickFormQcNotesField(p.field("qcNotes"))(this) }
            submit("تسجيل الفحص", {
                when {
                    p.field("qcOrderId").value.isBlank() -> "اختر أمر الإنتاج"
                    p.field("qcItemId").value.isBlank() -> "اختر الصنف المفحوص"
                    // Notes are required only for a reject decision. A pass may go without them.
                    p.decision.value == "reject" && p.field("qcNotes").value.isBlank() -> "اكتب ملاحظات الرفض"
                    else -> null
                }
            }) { JSONObject().put("orderId", p.field("qcOrderId").value).put("itemId", p.field("qcItemId").value).put("decision", p.decision.value).put("notes", p.field("qcNotes").value.trim()) }
        }
        "scrap_purchase" -> {
            val party = p.field("partyId")
            item { QuickFormPartyField(false, data, onCreateParty, party)(this) }
            item { with(QuickScrapItemChooser(data, p.field("itemId"))) { Content() } }
            item { WbPlateFieldItem(p.field("plate"))(this) }
            item { GrossTareWeightsItem(p.field("gross"), p.field("tare"), { Text("الوزن القائم (كجم)") }, { Text("الفارغ (كجم)") }) }
            item { QuickFormPriceFields(p.field("impurity"), p.field("priceTon")) }
            submit("تسجيل التذكرة", {
                // Blank weights count as 0.0. With both blank, gross equals tare and the weight
                // rule fails.
                val gross = number(p.field("gross")) ?: 0.0
                val tare = number(p.field("tare")) ?: 0.0
                when {
                    party.value.isBlank() -> "اختر المورد"
                    p.field("itemId").value.isBlank() -> "اختر صنف الخردة"
                    // Example: gross 5000 with tare 5000 fails, and gross 5200 with tare 5000
                    // passes.
                    gross <= tare -> "الوزن القائم يجب أن يزيد على الفارغ"
                    (number(p.field("priceTon")) ?: 0.0) <= 0 -> "أدخل سعر الطن"
                    else -> null
                }
            }) {
                JSONObject().put("partyId", party.value).put("itemId", p.field("itemId").value).put("plate", p.field("plate").value.trim())
                    .put("grossKg", number(p.field("gross"))).put("tareKg", number(p.field("tare"))).put("impurityPct", number(p.field("impurity")) ?: 0.0)
                    .put("pricePerTonMinor", toMinor(p.field("priceTon").value))
            }
        }
        "review_alerts" -> {
            if (pc != null) item { QuickOpenAlertChooser(pc, p.field("alertId"))(this) }
            item { QuickAlertOperationChips(p.alertOp)(this) }
            item { QuickAlertActionField(p.field("actionTaken"))(this) }
            item { QuickAlertRootCauseField(p.field("rootCause"))(this) }
            // A root cause is required only when the operation is "close". Acknowledging passes
            // with the alert alone.
            submit("تحديث التنبيه", { if (p.field("alertId").value.isBlank()) "اختر التنبيه" else if (p.alertOp.value == "close" && p.field("rootCause").value.isBlank()) "اكتب السبب الجذري للإغلاق" else null }) {
                JSONObject().put("alertId", p.field("alertId").value).put("operation", p.alertOp.value).put("actionTaken", p.field("actionTaken").value.trim()).put("rootCause", p.field("rootCause").value.trim())
            }
        }
        "stock_correction" -> {
            item { QuickCorrectionSourceTypeChips(p.sourceType)(this) }
            // Any source type other than "goods_receipt" uses delivery notes, for both the chooser
            // and the document lookup.
            val receipt = p.sourceType.value == "goods_receipt"
            val source = p.field("sourceId")
            item { QuickCorrectionSourceChooser(if (receipt) dc.receipts else dc.deliveryNotes, source)(this) }
            val chosen = (if (receipt) dc.receiptDocs else dc.deliveryNoteDocs).firstOrNull { it.id == source.value }
            if (chosen != null) item { QuickSourceLineChooser(chosen, p.field("itemId"))(this) }
            item { QuickFormQuantityField(p.field("qty"))(this) }
            item { ReasonChooserItem(dc, p.field("reasonCode"))(this) }
            submit("إرسال التصحيح للاعتماد", {
                when {
                    chosen == null -> "اختر الإذن"
                    // The picked item must be a line of the chosen document. An id left over from
                    // another form or document fails here.
                    chosen.lines.none { it.itemId == p.field("itemId").value } -> "اختر الصنف من الإذن"
                    (number(p.field("qty")) ?: -1.0) < 0 -> "أدخل الكمية الصحيحة"
                    p.field("reasonCode").value.isBlank() -> "اختر تصنيف السبب"
                    else -> null
                }
            }) {
                JSONObject().put("sourceType", p.sourceType.value).put("sourceId", source.value).put("itemId", p.field("itemId").value)
                    .put("qty", number(p.field("qty"))).put("reasonCode", p.field("reasonCode").value)
            }
        }
    }
}
