/*
 * Document scan: choose what the document is, read it from a file or from pasted text, check and
 * edit the draft (party, lines, totals, the server's audit warnings) and commit it into its
 * document, or archive a general document. What the server cannot read is entered by hand. The
 * lines being edited are kept in DraftStore until the draft is committed or cleared.
 */
package pro.zaldetra.m1.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.DraftStore
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.ScanCommitResult
import pro.zaldetra.m1.ui.AppUiState

/**
 * Each key is sent as the scan's appType and as the commit's documentType. "general_document"
 * switches the screen to archiving by title.
 */
private val SCAN_MODES = listOf("purchase_receipt" to "محضر استلام / فاتورة مورد", "expense_note" to "إيصال مصروف", "weighbridge_ticket" to "تذكرة ميزان", "general_document" to "مستند عام")

/** A line's name with the catalog items it matches listed under it, to pick an existing item. */
@Composable
internal fun ScanItemField(label: String, value: String, selectedItemId: String?, catalogItems: List<InventoryItem>, onValueChange: (String) -> Unit, onSelectExisting: (InventoryItem) -> Unit) {
    // Suggestions show only while no item is linked and the trimmed text has at least two
    // characters. They are the first five catalog items whose Arabic name contains it, ignoring
    // case.
    Column {
        OutlinedTextField(value = value, onValueChange = onValueChange, label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth())
        if (selectedItemId == null && value.trim().length >= 2) {
            catalogItems.filter { it.nameArabic.contains(value.trim(), ignoreCase = true) }.take(5).forEach { item ->
                Text("↳ ${item.nameArabic}", color = MaterialTheme.colorScheme.primary, modifier = Modifier.clickable { onSelectExisting(item) }.padding(6.dp))
            }
        }
    }
}

/**
 * Stores the lines as typed, quantity and price as text. itemId is written as JSON null so the
 * reload's isNull check gives back null.
 */
private fun linesJson(lines: List<EditableScanLine>) = JSONArray(lines.map {
    JSONObject().put("itemId", it.itemId ?: JSONObject.NULL).put("description", it.description).put("unit", it.unit).put("quantityText", it.quantityText).put("unitPriceText", it.unitPriceText)
})

/**
 * Flow: choose a mode, then scan a file or pasted text. With a draft, edit the party and lines or
 * archive, then commit. A commit result replaces the whole screen until onClear.
 */
@Composable
fun DocumentScanScreen(
    state: AppUiState,
    onMode: (String) -> Unit,
    onScanBytes: (bytes: ByteArray, fileName: String, mimeType: String, appType: String) -> Unit,
    onScanText: (rawText: String, appType: String) -> Unit,
    onArchive: (title: String) -> Unit,
    onCommit: (payload: JSONObject, onDone: (ScanCommitResult?) -> Unit) -> Unit,
    onClear: () -> Unit,
    onPrintPath: (path: String, title: String) -> Unit,
    onOpenWebModule: (path: String, title: String) -> Unit,
) {
    val context = LocalContext.current
    // Created once per composition and used to save, restore and clear the edited lines under the
    // company id and KEY_DOCUMENT_SCAN.
    val drafts = remember { DraftStore(context) }
    val company = state.selectedCompanyId
    val mode = state.documentScanMode
    var pasted by remember { mutableStateOf("") }
    var title by remember { mutableStateOf("") }
    // Kept as MutableState objects, not delegates, because lines is handed whole to
    // ScanLineEditor, which writes back through it.
    val partyName = remember { mutableStateOf("") }
    val lines = remember { mutableStateOf<List<EditableScanLine>>(emptyList()) }
    val draft = state.scannedDocumentDraft
    // Runs whenever a new draft arrives. The party is the matched name, else the name read from
    // the document, else empty. Saved lines are reused only when their attachmentId matches this
    // draft. Otherwise the lines come from draft.items, with prices in minor units divided by 100
    // (1250 shows as 12.5). ifEmpty applies only to that branch, so a saved empty array stays
    // empty.
    LaunchedEffect(draft) {
        if (draft != null) {
            partyName.value = draft.party?.matchedPartyName ?: draft.party?.name.orEmpty()
            val saved = drafts.loadJson(company, DraftStore.KEY_DOCUMENT_SCAN)?.takeIf { it.optString("attachmentId") == draft.attachmentId }
            lines.value = saved?.optJSONArray("lines")?.let { a -> (0 until a.length()).map { i -> a.getJSONObject(i).let {
                EditableScanLine(if (it.isNull("itemId")) null else it.optString("itemId"), it.optString("description"), it.optString("unit"), it.optString("quantityText"), it.optString("unitPriceText"))
            } } } ?: draft.items.map { EditableScanLine(it.itemId, it.description, it.unit, formatQty(it.quantity), formatQty(it.unitPriceMinor / 100.0)) }
                .ifEmpty { listOf(EditableScanLine()) }
        }
    }
    // Saves on every change of lines.value, tagged with the draft's attachmentId, and does nothing
    // while there is no draft.
    LaunchedEffect(lines.value) {
        if (draft != null) drafts.saveJson(company, DraftStore.KEY_DOCUMENT_SCAN, JSONObject().put("attachmentId", draft.attachmentId).put("lines", linesJson(lines.value)))
    }
    // A cancelled pick or an unreadable stream returns with nothing sent. The file name falls back
    // to "document" and the type to "image/jpeg".
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri ?: return@rememberLauncherForActivityResult
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@rememberLauncherForActivityResult
        onScanBytes(bytes, uri.lastPathSegment ?: "document", context.contentResolver.getType(uri) ?: "image/jpeg", mode)
    }
    // The sum of quantity times unit price in minor units: 2 × 1500 plus 1 × 50 gives 3050.
    val subtotalMinor = lines.value.sumOf { it.qty * it.unitPriceMinor }.toLong()
    val rate = draft?.taxRatePct ?: 0
    // Tax uses Long integer division, so it truncates: 3050 at 14% adds 42700 / 100 = 427, for a
    // total of 3477. With no draft the rate is 0.
    val totalMinor = subtotalMinor + subtotalMinor * rate / 100
    val result = state.scanCommitResult

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { state.scanError?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
        // Once a commit result exists, only its card is drawn, and return@LazyColumn stops any
        // further items.
        if (result != null) {
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(result.message, fontWeight = FontWeight.Black)
                        result.voucherNumber?.let { Text(it, fontWeight = FontWeight.Bold) }
                        if (result.nextStepHintAr.isNotBlank()) Text(result.nextStepHintAr)
                        // The print button appears only when the server returned a printPath, and
                        // it uses the result message as the title.
                        result.printPath?.let { path -> OutlinedButton(onClick = { onPrintPath(path, result.message) }) { Text("طباعة المستند") } }
                        // Only onClear runs here. The saved lines were already cleared when the
                        // commit returned a result.
                        Button(onClick = onClear) { Text("مستند جديد") }
                    }
                }
            }
            return@LazyColumn
        }
        item {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                SCAN_MODES.forEach { (key, label) -> FilterChip(selected = mode == key, onClick = { onMode(key) }, label = { Text(label) }) }
            }
        }
        // Without a draft, only the ways of reading a document and the archive link are offered.
        if (draft == null) {
            item { Button(onClick = { pick.launch("*/*") }, enabled = !state.isScanningDocument, modifier = Modifier.fillMaxWidth()) { Text("اختيار صورة أو ملف المستند") } }
            item { OutlinedTextField(value = pasted, onValueChange = { pasted = it }, label = { Text("أو الصق نص المستند") }, modifier = Modifier.fillMaxWidth()) }
            // Blank pasted text is ignored without a message.
            item { OutlinedButton(onClick = { if (pasted.isNotBlank()) onScanText(pasted, mode) }, enabled = !state.isScanningDocument) { Text("قراءة النص") } }
            item { OutlinedButton(onClick = { onOpenWebModule("/app/documents", "أرشيف المستندات") }) { Text("أرشيف المستندات") } }
            return@LazyColumn
        }
        // The server's message is shown when it has one, otherwise a default prompt to enter the
        // data by hand.
        if (draft.fallbackToManual) item { Text(draft.message.ifBlank { "أدخل بيانات المستند يدوياً" }, color = MaterialTheme.colorScheme.error) }
        // Warnings with severity "error" use the error colour, and every other severity is muted.
        draft.auditWarnings.forEach { w -> item { Text("⚠ ${w.messageAr}", color = if (w.severity == "error") MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant) } }
        // In general_document mode only a title is asked for, and the party, lines and totals are
        // never shown.
        if (mode == "general_document") {
            item { OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("عنوان المستند") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
            item { Button(onClick = { if (title.isNotBlank()) onArchive(title.trim()) }) { Text("أرشفة") } }
            return@LazyColumn
        }
        item { OutlinedTextField(value = partyName.value, onValueChange = { partyName.value = it }, label = { Text("الطرف") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
        if (draft.documentNumber.isNotBlank()) item { Text("رقم المستند: ${draft.documentNumber}") }
        // Keys are by position, so removing a line shifts the keys of every line after it. Each
        // editor gets the shared lines state and its index.
        lines.value.forEachIndexed { i, line -> item(key = "scan_line_$i") { Card(Modifier.fillMaxWidth()) { ScanLineEditor(line, state.catalogItems, i, lines) } } }
        // Builds a new list, so lines.value changes and the save effect runs.
        item { OutlinedButton(onClick = { lines.value = lines.value + EditableScanLine() }) { Text("+ بند") } }
        item {
            Column {
                Text("الإجمالي قبل الضريبة: ${egp(subtotalMinor)} ج.م")
                Text("الإجمالي: ${egp(totalMinor)} ج.م (ضريبة $rate%)", fontWeight = FontWeight.Bold)
                // The total read from the document is shown next to the computed one for the user
                // to compare, and the code does not check them against each other.
                draft.scannedTotalMinor?.let { Text("الإجمالي المكتوب في المستند: ${egp(it)} ج.م") }
            }
        }
        item {
            // Commit stays disabled while the party is blank or no line has both a description and
            // a quantity above zero.
            val missing = partyName.value.isBlank() || lines.value.none { it.description.isNotBlank() && it.qty > 0 }
            Button(onClick = {
                val payload = JSONObject().put("documentType", mode).put("attachmentId", draft.attachmentId).put("partyName", partyName.value.trim())
                    .put("matchedPartyId", draft.party?.matchedPartyId ?: JSONObject.NULL).put("documentNumber", draft.documentNumber).put("taxRatePct", rate)
                    .put("lines", JSONArray(lines.value.filter { it.description.isNotBlank() && it.qty > 0 }.map {
                        // Only lines that pass the same test are sent, as a number quantity and a
                        // minor-unit price rather than the typed text. Saved lines are cleared
                        // only when onDone gets a non-null result, so a failed commit keeps them.
                        JSONObject().put("itemId", it.itemId ?: JSONObject.NULL).put("description", it.description.trim()).put("unit", it.unit).put("quantity", it.qty).put("unitPriceMinor", it.unitPriceMinor)
                    }))
                onCommit(payload) { r -> if (r != null) drafts.clear(company, DraftStore.KEY_DOCUMENT_SCAN) }
            }, enabled = !missing && !state.isCommittingScan, modifier = Modifier.fillMaxWidth()) { Text("اعتماد المستند") }
        }
        // Clears the saved lines first, then calls onClear to drop the draft from state.
        item { OutlinedButton(onClick = { drafts.clear(company, DraftStore.KEY_DOCUMENT_SCAN); onClear() }) { Text("إلغاء المسودة") } }
    }
}
