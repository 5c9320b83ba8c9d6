/*
 * The tree of expense and revenue items: each item's total for this period beside the previous
 * one, its statement, and a new item under a parent (finance roles). An item without a name is
 * not created.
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.ChartStatementLine
import pro.zaldetra.m1.data.ChartTreeNode
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.RoleAccess

/**
 * Draws one node's card and then calls itself for each child at depth + 1. The start padding wraps
 * the whole Column, children included, so indents add up along the path: a child at depth 1 sits
 * 16dp in, a grandchild at depth 2 adds 32dp inside that for 48dp, and depth 3 reaches 96dp.
 */
@Composable
internal fun ChartTreeNodeCard(node: ChartTreeNode, depth: Int, canManageItems: Boolean, onOpenStatement: (ChartTreeNode) -> Unit, onOpenCreateDialog: (ChartTreeNode) -> Unit) {
    Column(Modifier.padding(start = (depth * 16).dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(10.dp)) {
                Text(node.name, fontWeight = FontWeight.Bold)
                // Both totals are minor-unit amounts shown through egp, the period's total first
                // and the previous period's second.
                Text("الفترة: ${egp(node.totalMinor)} ج.م · السابقة: ${egp(node.prevTotalMinor)} ج.م", fontSize = 12.sp)
                Row {
                    TextButton(onClick = { onOpenStatement(node) }) { Text("كشف ${node.name}") }
                    // The create button appears only for callers allowed to manage items, and it
                    // hands this node to onOpenCreateDialog as the parent of the new item.
                    if (canManageItems) TextButton(onClick = { onOpenCreateDialog(node) }) { Text("+ بند تحت ${node.name}") }
                }
            }
        }
        // There is no depth limit, so the recursion goes as deep as node.children nests, and every
        // level gets the same flag and callbacks.
        node.children.forEach { ChartTreeNodeCard(it, depth + 1, canManageItems, onOpenStatement, onOpenCreateDialog) }
    }
}

/**
 * One statement line as date, description and egp amount on a single Text.
 */
@Composable
internal fun ChartStatementLineCardContent(line: ChartStatementLine) {
    Text("${line.date} — ${line.description}: ${egp(line.amountMinor)} ج.م", modifier = Modifier.padding(10.dp), fontSize = 13.sp)
}

/**
 * Shows either the open statement or the tree, depending on state.selectedChartStatement. Loading,
 * opening and creating go through the callbacks, and this screen draws only what AppUiState holds.
 */
@Composable
fun ChartOfAccountsScreen(
    state: AppUiState,
    onLoadType: (type: String) -> Unit,
    onOpenStatement: (ChartTreeNode) -> Unit,
    onCloseStatement: () -> Unit,
    onOpenCreate: (parent: ChartTreeNode) -> Unit,
    onCloseCreate: () -> Unit,
    onCreate: (type: String, nameAr: String, nameEn: String) -> Unit,
    onReload: () -> Unit,
) {
    // Runs once when the screen first enters composition and asks for a load only if no roots are
    // held yet, so returning to a filled tree does not fetch again.
    LaunchedEffect(Unit) { if (state.chartTreeRoots.isEmpty()) onReload() }
    // With no profile the role is null, and that null goes to RoleAccess.isFinance.
    val canManage = RoleAccess.isFinance(state.userProfile?.role)
    val statement = state.selectedChartStatement
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // This item is always added, even when it is empty because there is no error message.
        item { state.chartErrorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
        // While a statement is open, the type chips, the totals and the tree are all left out.
        if (statement != null) {
            item {
                Row {
                    Text("كشف ${statement.name}", fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                    TextButton(onClick = onCloseStatement) { Text("إغلاق") }
                }
            }
            // When there are no lines, the placeholder is the only row, because items with a count
            // of zero adds nothing.
            if (statement.lines.isEmpty()) item { Text("لا توجد حركات") }
            // Builds a ChartStatementItemContent over all lines and invokes it with this
            // LazyItemScope and the index.
            items(count = statement.lines.size) { i -> ChartStatementItemContent(statement.lines)(this, i) }
        } else {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The keys "expense" and "revenue" go to onLoadType. The selected chip follows
                    // state.chartTreeType, so the highlight moves only after the state changes.
                    listOf("expense" to "المصروفات", "revenue" to "الإيرادات").forEach { (key, label) ->
                        FilterChip(selected = state.chartTreeType == key, onClick = { onLoadType(key) }, label = { Text(label) })
                    }
                }
            }
            item { Text("إجمالي الفترة: ${egp(state.chartTotalMinor)} ج.م · الفترة السابقة: ${egp(state.chartPrevTotalMinor)} ج.م", fontWeight = FontWeight.Bold) }
            // Only the roots are items here. The canManage flag and both callbacks are handed to
            // ChartOfAccountsItemContent.
            items(count = state.chartTreeRoots.size) { i -> ChartOfAccountsItemContent(state.chartTreeRoots, canManage, onOpenStatement, onOpenCreate)(this, i) }
        }
    }
    // The dialog's fields are remembered inside this if, so they are dropped when the flag turns
    // false and start empty the next time the dialog opens.
    if (state.showCreateChartItemDialog) {
        var nameAr by remember { mutableStateOf("") }
        var nameEn by remember { mutableStateOf("") }
        // Set only by a confirm with a blank Arabic name, and typing does not clear it while the
        // dialog stays open.
        var error by remember { mutableStateOf<String?>(null) }
        // A tap outside the dialog and the cancel button both call onCloseCreate.
        AlertDialog(
            onDismissRequest = onCloseCreate,
            title = { Text("بند جديد تحت ${state.chartParentItemForCreate?.name.orEmpty()}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(value = nameAr, onValueChange = { nameAr = it }, label = { Text("اسم البند بالعربية") }, singleLine = true)
                    OutlinedTextField(value = nameEn, onValueChange = { nameEn = it }, label = { Text("اسم البند بالإنجليزية") }, singleLine = true)
                    // Confirm trims both names and sends state.chartTreeType as the type, and the
                    // English name may be empty. onCreate gets no parent, and the title reads it
                    // from state.chartParentItemForCreate.
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            },
            confirmButton = {
                Button(onClick = { if (nameAr.isBlank()) error = "اسم البند مطلوب" else onCreate(state.chartTreeType, nameAr.trim(), nameEn.trim()) }) { Text("إنشاء") }
            },
            dismissButton = { TextButton(onClick = onCloseCreate) { Text("إلغاء") } },
        )
    }
}
