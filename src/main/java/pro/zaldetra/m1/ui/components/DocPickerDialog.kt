/*
 * Finds a document (by its number or party) to attach to the conversation as a card, with what is
 * asked of the readers (the conclusion) and a note. The list loads when the dialog opens.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.SearchDocItem

internal fun docTypeLabel(type: String) = when (type) {
    "sales_order" -> "أمر توريد"
    "purchase_order" -> "أمر شراء"
    "invoice" -> "فاتورة"
    else -> type
}

internal fun docStatusLabel(status: String) = when (status) {
    "APPROVED" -> "معتمد"
    "REJECTED" -> "مرفوض"
    "DRAFT" -> "مسودة"
    "PENDING_ADMIN_APPROVAL" -> "بانتظار الاعتماد"
    else -> status
}

private val CONCLUSIONS = listOf("طلب اعتماد", "للمراجعة", "للعلم")

@Composable
fun DocPickerDialog(
    searchResults: List<SearchDocItem>,
    isSearching: Boolean,
    onSearch: (String) -> Unit,
    onAttach: (SearchDocItem, String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    var query by remember { mutableStateOf("") }
    var selected by remember { mutableStateOf<SearchDocItem?>(null) }
    var conclusion by remember { mutableStateOf(CONCLUSIONS.first()) }
    var note by remember { mutableStateOf("") }
    LaunchedEffect(Unit) { onSearch("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("إرفاق بطاقة مستند") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(value = query, onValueChange = { query = it }, label = { Text("رقم المستند أو الطرف") }, singleLine = true, modifier = Modifier.weight(1f))
                    TextButton(onClick = { onSearch(query.trim()) }) { Text("بحث") }
                }
                if (isSearching) CircularProgressIndicator()
                else if (searchResults.isEmpty()) Text("لا توجد مستندات مطابقة", color = MaterialTheme.colorScheme.onSurfaceVariant)
                LazyColumn(Modifier.heightIn(max = 220.dp)) {
                    items(searchResults, key = { it.type + it.id }) { doc ->
                        Surface(
                            color = if (doc == selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
                            modifier = Modifier.fillMaxWidth().clickable { selected = doc },
                        ) {
                            Text("${docTypeLabel(doc.type)} ${doc.number} · ${doc.partyName} · ${docStatusLabel(doc.status)}", Modifier.padding(8.dp))
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    CONCLUSIONS.forEach { c -> FilterChip(selected = conclusion == c, onClick = { conclusion = c }, label = { Text(c) }) }
                }
                OutlinedTextField(value = note, onValueChange = { note = it }, label = { Text("ملاحظة") })
            }
        },
        confirmButton = {
            TextButton(onClick = { selected?.let { onAttach(it, conclusion, note.trim()) } }, enabled = selected != null) { Text("إرفاق") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء") } },
    )
}
