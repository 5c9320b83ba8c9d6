/*
 * The stock: each catalog item with its balance, items under their minimum marked; a stock
 * movement is recorded through the quick tab, and the full catalog opens on the web portal.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale
import pro.zaldetra.m1.ui.AppUiState

@Composable
fun InventoryScreen(state: AppUiState, onOpenQuickMovement: () -> Unit, onOpenCatalog: () -> Unit) {
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onOpenQuickMovement) { Text("حركة مخزنية سريعة") }
                OutlinedButton(onClick = onOpenCatalog) { Text("دليل الأصناف") }
            }
        }
        if (state.inventoryItems.isEmpty()) item { Text("لا توجد أصناف", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        items(state.inventoryItems, key = { it.id }) { item ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(item.nameArabic, fontWeight = FontWeight.Bold)
                    Text("الرصيد: ${String.format(Locale.US, "%,.2f", item.currentStock)} ${item.unit}")
                    if (item.isLowStock) Text("تحت الحد الأدنى", color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}
