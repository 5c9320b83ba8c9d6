/*
 * Renders the quality screen from AppUiState. Each result's status string is sorted into one of
 * three groups: released, rejected or pending. One shared search box filters both the result list
 * and the spec list. A tab index picks which list the LazyColumn shows. A floating button opens a
 * dialog that collects an order, an item, one parameter key and a numeric value. Every change
 * leaves through the callbacks (submit, release, refresh, print) or through a share chooser
 * started from the Compose context. The private cards only draw one spec or one result and pass
 * clicks back up.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Timelapse
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.QualityResultDto
import pro.zaldetra.m1.data.QualitySpecDto
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown
import pro.zaldetra.m1.ui.components.PlantSharePrintRow
import pro.zaldetra.m1.ui.theme.amber500
import pro.zaldetra.m1.ui.theme.emerald600
import pro.zaldetra.m1.ui.theme.numericTextStyle
import pro.zaldetra.m1.ui.theme.rose600

/**
 * State for the tab, search, status filter and dialog lives here through remember, so it survives
 * recomposition but is lost when the composable leaves composition. onPrintResult defaults to a
 * no-op, so print clicks do nothing unless a caller supplies it.
 */
@Composable
fun QualityScreen(
    state: AppUiState,
    onSubmitResult: (orderId: String, itemId: String, values: Map<String, Double>) -> Unit,
    onReleaseResult: (resultId: String) -> Unit,
    onRefresh: () -> Unit,
    onPrintResult: (String, String) -> Unit = { _, _ -> }
) {
    val context = LocalContext.current
    // The string "comp_6" changes only two things: the toolbar subtitle and the initial parameter
    // key in the dialog.
    val isComp6 = state.selectedCompanyId == "comp_6"
    val qualityData = state.qualityData
    val quickData = state.quickData
    // A null qualityData gives empty lists, so the counts below read 0 and the empty cards show
    // instead of a crash.
    val results = qualityData?.results ?: emptyList()
    val specs = qualityData?.specs ?: emptyList()

    // Index 0 shows the lab results and index 1 shows the spec catalogue. The TabRow indicator
    // indexes tabPositions with this value, so it must stay 0 or 1.
    val selectedTab = remember { mutableIntStateOf(0) }
    var searchQuery by remember { mutableStateOf("") }
    var statusFilter by remember { mutableStateOf("ALL") } // ALL, PENDING, RELEASED, REJECTED

    var showCreateDialog by remember { mutableStateOf(false) }

    // Recomputed only when state.productionOrders changes. The label joins the order number with
    // its input kilograms, and the status becomes the option's secondary line.
    val orderOptions = remember(state.productionOrders) {
        state.productionOrders.map { pu -> PlantPickerOption(pu.id, pu.orderNumber + " (${pu.inputKg} كجم)", "الحالة: ${pu.status}") }
    }
    // distinctBy keeps the first option per id, so quickData names take priority over catalog
    // names, and both over spec names. For example, if id X comes as "A" from quickData and "B"
    // from the catalog, the label is "A".
    val itemOptions = remember(quickData, state.catalogItems, specs) {
        (quickData?.items.orEmpty().map { PlantPickerOption(it.itemId, it.itemName) } + state.catalogItems.map { PlantPickerOption(it.id, it.nameArabic, it.code) } + specs.map { PlantPickerOption(it.itemId, it.nameAr) })
            .distinctBy { it.id }
    }

    // Maps an id to the display label. The filters, cards and share text use it, and fall back to
    // the raw id when an id is missing.
    val itemMap = remember(itemOptions) { itemOptions.associate { it.id to it.label } }
    // Unlike itemMap, this maps to the bare orderNumber, not the picker label that carries the
    // kilograms.
    val orderMap = remember(state.productionOrders) { state.productionOrders.associate { it.id to it.orderNumber } }

    // Keyed on orderOptions, so any change in the order list resets the selection to the first
    // order. An empty list gives "", which keeps the submit button disabled.
    var selectedOrderId by remember(orderOptions) { mutableStateOf(orderOptions.firstOrNull()?.id ?: "") }
    // Resets to the first item whenever itemOptions is rebuilt. This happens whenever quickData,
    // the catalog or the specs change.
    var selectedItemId by remember(itemOptions) { mutableStateOf(itemOptions.firstOrNull()?.id ?: "") }
    // This remember has no key, so a later change of company does not reset the parameter key.
    // Only the LaunchedEffect below or the user changes it.
    var selectedSpecParamKey by remember { mutableStateOf(if (isComp6) "mesh_size_mm" else "carbon_black_purity") }
    var paramValInput by remember { mutableStateOf("98.5") }

    // Takes the first spec whose itemId equals the selected item. If several specs share an item,
    // only the first one feeds the dialog.
    val matchingSpec = remember(specs, selectedItemId) { specs.firstOrNull { it.itemId == selectedItemId } }

    // Preselect the first parameter of the spec that matches the chosen item
    LaunchedEffect(matchingSpec) {
        // When matchingSpec becomes null, or has no parameters, the previous key stays as it is.
        // It can then be edited as free text in the dialog.
        matchingSpec?.parameters?.firstOrNull()?.let { selectedSpecParamKey = it.key }
    }

    // Pending means any status outside the released and rejected sets, so unknown or misspelled
    // statuses also count as pending. The comparison is case-insensitive through lowercase.
    val pendingCount = results.count { it.status.lowercase() !in listOf("released", "approved", "passed", "rejected", "failed") }
    // The status sets here must stay in step with the filter below and with QualityResultCard, or
    // the counts, filters and badges will disagree.
    val releasedCount = results.count { it.status.lowercase() in listOf("released", "approved", "passed") }

    // The filter is re-run only when one of its five inputs changes. itemMap and orderMap are keys
    // because the search matches display names, not raw ids.
    val filteredResults = remember(results, searchQuery, statusFilter, itemMap, orderMap) {
        // Trimmed and lowercased once. For example, " PO-1 " becomes "po-1", which matches an
        // order number "PO-12".
        val query = searchQuery.trim().lowercase()
        results.filter { res ->
            val itemName = itemMap[res.itemId] ?: res.itemId
            val orderNumber = orderMap[res.orderId] ?: res.orderId
            // A blank query matches everything. Otherwise a hit in the item name, the order number
            // or the lab reference is enough; a null labRef never matches.
            val matchesSearch = query.isBlank() || itemName.lowercase().contains(query) ||
                orderNumber.lowercase().contains(query) ||
                (res.labRef?.lowercase()?.contains(query) == true)
            val status = res.status.lowercase()
            // "ALL", and any value not listed, falls to the else branch and keeps every result.
            val matchesStatus = when (statusFilter) {
                "PENDING" -> status !in listOf("released", "approved", "passed", "rejected", "failed")
                "REJECTED" -> status in listOf("rejected", "failed")
                "RELEASED" -> status in listOf("released", "approved", "passed")
                else -> true
            }
            // A result is shown only if it passes both the text search and the status filter.
            matchesSearch && matchesStatus
        }
    }

    // Specs ignore statusFilter. They match on their own Arabic name or on the item's display
    // name.
    val filteredSpecs = remember(specs, searchQuery, itemMap) {
        val query = searchQuery.trim().lowercase()
        specs.filter { spec ->
            val itemName = itemMap[spec.itemId] ?: spec.itemId
            query.isBlank() || spec.nameAr.lowercase().contains(query) || itemName.lowercase().contains(query)
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The 92dp bottom padding keeps the last card clear of the floating button that sits over
        // the list.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 92.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                // The header shows the company name from companyDisplayName, a subtitle chosen by
                // isComp6, and a refresh action wired to onRefresh.
                val companyName = companyDisplayName(state)
                val subtitle = if (isComp6) "اختبارات الجودة والفحوصات المخبرية للمنسوجات" else "اختبارات الفحص والجودة للكربون الأسود"
                PlantToolbarLeadingLine(badgeLabel = companyName, subtitle = subtitle, onRefresh = onRefresh)
            }

            item {
                // All four figures come from the unfiltered lists, so searching or filtering does
                // not change them.
                PlantStatsGrid(
                    stats = listOf(
                        PlantStatSpec("المواصفات الفنية المعتمدة", specs.size.toString(), "معايير الجودة الموثقة للكيماويات", Icons.Default.FactCheck, MaterialTheme.colorScheme.primary),
                        PlantStatSpec("العينات المخبرية", results.size.toString(), "عينات تم تسجيلها بالمختبر", Icons.Default.Science, emerald600),
                        PlantStatSpec("نماذج قيد الفحص", pendingCount.toString(), "بانتظار تسجيل النتائج المخبرية", Icons.Default.Timelapse, amber500),
                        PlantStatSpec("نتائج معتمدة", releasedCount.toString(), "مطابقة للمواصفات المعتمدة", Icons.Default.Verified, emerald600),
                    )
                )
            }

            item {
                // divider is empty, so the only underline is the indicator, which follows the
                // selected tab's position.
                TabRow(
                    selectedTabIndex = selectedTab.intValue,
                    containerColor = MaterialTheme.colorScheme.surface,
                    indicator = { tabPositions ->
                        TabRowDefaults.SecondaryIndicator(
                            Modifier.tabIndicatorOffset(tabPositions[selectedTab.intValue]),
                            color = MaterialTheme.colorScheme.primary
                        )
                    },
                    divider = {}
                ) {
                    Tab(
                        selected = selectedTab.intValue == 0,
                        onClick = { selectedTab.intValue = 0 },
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.Science, contentDescription = "فحوصات", modifier = Modifier.size(16.dp))
                                Spacer(Modifier.width(8.dp))
                                // The count in the tab title is the total number of results, not
                                // the filtered number.
                                Text("سجل فحوصات المختبر (${results.size})", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                            }
                        }
                    )
                    Tab(
                        selected = selectedTab.intValue == 1,
                        onClick = { selectedTab.intValue = 1 },
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.FactCheck, contentDescription = "مواصفات", modifier = Modifier.size(16.dp))
                                Spacer(Modifier.width(8.dp))
                                Text("دليل المواصفات الفنية (${specs.size})", fontWeight = FontWeight.Bold, fontSize = 12.sp)
                            }
                        }
                    )
                }
            }

            item {
                // One search query serves both tabs. Switching tabs keeps the text and applies it
                // to the other list.
                PlantCompactSearchRow(
                    query = searchQuery,
                    onQueryChange = { searchQuery = it },
                    placeholder = "ابحث بالصنف، رقم الأمر، أو المرجع المخبري..."
                ) {
                    // The status filter is composed only on the results tab. Its value is kept,
                    // and still applies, when the user comes back to this tab.
                    if (selectedTab.intValue == 0) {
                        PlantFlowStatusFilter(
                            value = statusFilter,
                            onValueChange = { statusFilter = it },
                            options = listOf("ALL" to "كل النتائج", "PENDING" to "قيد الفحص", "RELEASED" to "معتمد للإفراج", "REJECTED" to "مرفوض / فشل"),
                            modifier = Modifier.fillMaxWidth(),
                            label = { option -> option }
                        )
                    }
                }
            }

            // The loading card replaces the lists only when nothing is cached yet. During a
            // refresh with data already loaded, the old lists stay visible.
            if (state.isLoadingQuality && results.isEmpty() && specs.isEmpty()) {
                item { PlantLoadingCard("جاري تحميل نتائج الجودة والمواصفات...") }
            } else if (selectedTab.intValue == 0) {
                if (filteredResults.isEmpty()) {
                    item { PlantEmptyCard("لا توجد نتائج للجودة", "أضف نتائج جديدة لفحص الأصناف والعينات المختبرية.") }
                } else {
                    // Result ids are used as LazyColumn keys, so they must be unique within the
                    // list. Compose rejects duplicate keys.
                    items(filteredResults, key = { it.id }) { dto ->
                        val itemName = itemMap[dto.itemId] ?: dto.itemId
                        val orderNumber = orderMap[dto.orderId] ?: dto.orderId
                        QualityResultCard(
                            result = dto,
                            itemName = itemName,
                            orderNumber = orderNumber,
                            onRelease = { onReleaseResult(dto.id) },
                            onPrintClick = {
                                onPrintResult("/app/plant/quality/results/${dto.id}/print", "تقرير فحص جودة العينة المخبرية ${dto.labRef ?: dto.id}")
                            },
                            onShareClick = {
                                val shareText = buildString {
                                    // The share text is built line by line. The lab reference line
                                    // appears only when labRef is non-null. trim removes the
                                    // trailing newline that the last appendLine leaves.
                                    appendLine("تقرير فحص الجودة المعملي")
                                    appendLine("الصنف المفحوص: $itemName")
                                    appendLine("أمر الإنتاج: $orderNumber")
                                    appendLine("حالة العينة: ${dto.status.lowercase()}")
                                    dto.labRef?.let { appendLine("مرجع المعمل: $it") }
                                    appendLine()
                                    appendLine("نتائج الفحوص والنسب المخبرية:")
                                    // Values are listed in the map's iteration order, one "- key:
                                    // value" line each.
                                    dto.values.forEach { (k, v) -> appendLine("- $k: $v") }
                                }.trim()
                                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_TEXT, shareText)
                                }
                                context.startActivity(Intent.createChooser(sendIntent, null))
                            }
                        )
                    }
                }
            } else {
                // The specs tab gets its own empty card. It shows both when there are no specs and
                // when the search hides all of them.
                if (filteredSpecs.isEmpty()) {
                    item { PlantEmptyCard("لا توجد مواصفات فنية مسجلة", "قم بإضافة مواصفة فنية جديدة للأصناف السائدة.") }
                } else {
                    items(filteredSpecs, key = { it.id }) { spec ->
                        QualitySpecCard(
                            spec = spec,
                            itemName = itemMap[spec.itemId] ?: spec.itemId
                        )
                    }
                }
            }
        }

        // Opening the dialog does not reset the selections or the entered value, so the last
        // entries carry over into the next open.
        FloatingActionButton(
            onClick = { showCreateDialog = true },
            modifier = Modifier.align(Alignment.BottomEnd).padding(end = 20.dp, bottom = 16.dp),
            containerColor = MaterialTheme.colorScheme.primary
        ) {
            Icon(Icons.Default.Add, contentDescription = "إضافة نتيجة فحص معملي", tint = Color.White)
        }

        if (showCreateDialog) {
            // Taken from matchingSpec, which follows selectedItemId. Choosing another item in the
            // dialog therefore swaps the parameter options at once.
            val specParams = matchingSpec?.parameters ?: emptyList()
            // Each option's id is the parameter key that is sent on submit. Its label shows the
            // Arabic name with the unit in brackets.
            val specParamOptions = specParams.map { PlantPickerOption(it.key, "${it.nameAr} (${it.unit})") }

            AlertDialog(
                onDismissRequest = { showCreateDialog = false },
                title = { Text("تسجيل نتيجة فحص جودة للبيئة", fontWeight = FontWeight.Black, fontSize = 14.sp) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        PlantSearchableDropdown(
                            label = "أمر الإنتاج",
                            selectedId = selectedOrderId,
                            options = orderOptions,
                            onSelected = { selectedOrderId = it.id },
                            emptyHint = "اختر أمر الإنتاج"
                        )
                        PlantSearchableDropdown(
                            label = "الصنف المفحوص",
                            selectedId = selectedItemId,
                            options = itemOptions,
                            onSelected = { selectedItemId = it.id },
                            emptyHint = "اختر الصنف"
                        )

                        // With spec parameters the key is picked from a list. Without them it is
                        // typed freely, so any non-blank text is accepted as the key.
                        if (specParamOptions.isNotEmpty()) {
                            PlantSearchableDropdown(
                                label = "خاصية الفحص (من المواصفة)",
                                selectedId = selectedSpecParamKey,
                                options = specParamOptions,
                                onSelected = { selectedSpecParamKey = it.id },
                                emptyHint = "اختر المعيار"
                            )
                        } else {
                            OutlinedTextField(
                                value = selectedSpecParamKey,
                                onValueChange = { selectedSpecParamKey = it },
                                label = { Text("اسم الخاصية الفنية للعينة", fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                                modifier = Modifier.fillMaxWidth(),
                                singleLine = true
                            )
                        }

                        OutlinedTextField(
                            value = paramValInput,
                            onValueChange = { paramValInput = it },
                            label = { Text("النتيجة المخبرية الفعلية", fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                        )
                    }
                },
                confirmButton = {
                    val valNum = paramValInput.toDoubleOrNull()
                    Button(
                        onClick = {
                            onSubmitResult(selectedOrderId, selectedItemId, mapOf(selectedSpecParamKey to (valNum ?: 0.0)))
                            showCreateDialog = false
                        },
                        enabled = selectedOrderId.isNotBlank() && selectedItemId.isNotBlank() && selectedSpecParamKey.isNotBlank() && valNum != null,
                        content = { Text("إضافة وحفظ الفحص", fontWeight = FontWeight.Bold, fontSize = 12.sp) }
                    )
                },
                dismissButton = {
                    TextButton(onClick = { showCreateDialog = false }, content = { Text("إلغاء", fontWeight = FontWeight.Bold, fontSize = 12.sp) })
                }
            )
        }
    }
}

/**
 * Shows one spec's name and item, then one row per parameter with its accepted range in emerald.
 */
@Composable
internal fun QualitySpecCard(
    spec: QualitySpecDto,
    itemName: String
) {
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(spec.nameAr, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
            Text("الصنف: $itemName", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            // The divider and rows appear only when the spec has parameters. Otherwise the card
            // holds just the two header lines.
            if (spec.parameters.isNotEmpty()) {
                HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f))
                spec.parameters.forEach { param ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text("${param.nameAr} (${param.unit})", style = MaterialTheme.typography.bodySmall)
                        Text(
                            when {
                                // Both bounds give "min - max", for example "2 - 5". A single
                                // bound shows "≥ 2" or "≤ 5". No bounds shows a generic label.
                                param.min != null && param.max != null -> "${param.min} - ${param.max}"
                                param.min != null -> "≥ ${param.min}"
                                param.max != null -> "≤ ${param.max}"
                                else -> "معياري"
                            },
                            style = numericTextStyle.copy(color = emerald600, fontSize = 13.sp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one result with a status badge, its measured values, and a release button while it is
 * still pending. All actions are passed out through the lambdas.
 */
@Composable
internal fun QualityResultCard(
    result: QualityResultDto,
    itemName: String,
    orderNumber: String,
    onRelease: () -> Unit,
    onPrintClick: () -> Unit,
    onShareClick: () -> Unit
) {
    // Uses the same case-insensitive status sets as the screen's counts and filter, so the badge
    // agrees with the tab filters.
    val isReleased = result.status.lowercase() in listOf("released", "approved", "passed")
    val isRejected = result.status.lowercase() in listOf("rejected", "failed")
    // Released is tested before rejected. Any status outside both sets gets the amber pending
    // badge.
    val badgeColor = when {
        isReleased -> emerald600
        isRejected -> rose600
        else -> amber500
    }
    val badgeText = when {
        isReleased -> "معتمد للإفراج"
        isRejected -> "مرفوض"
        else -> "بانتظار الاعتماد"
    }

    Surface(
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the text column take the leftover width, so a long item name is
                // cut off with an ellipsis instead of pushing the badge away.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        itemName,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
                    )
                    Text(
                        "أمر الإنتاج: $orderNumber${result.labRef?.let { " • مرجع: $it" } ?: ""}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // The badge background is the badge colour at 14% alpha, with the text in the full
                // colour.
                Surface(shape = RoundedCornerShape(8.dp), color = badgeColor.copy(alpha = 0.14f)) {
                    Text(badgeText, modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = badgeColor, fontSize = 10.sp, fontWeight = FontWeight.Black)
                }
            }

            if (result.values.isNotEmpty()) {
                HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f))
                result.values.forEach { (k, v) ->
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text(k, style = MaterialTheme.typography.bodySmall)
                        // Values are printed with toString, so a number such as 98.5 appears
                        // exactly as the Double prints.
                        Text(v.toString(), style = numericTextStyle.copy(fontSize = 13.sp))
                    }
                }
            }

            // Only pending results get the release button. It calls onRelease, which the screen
            // maps to onReleaseResult with this result's id.
            if (!isReleased && !isRejected) {
                Button(
                    onClick = onRelease,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    content = { Text("إفراج معمل HR-QC", fontWeight = FontWeight.Black, fontSize = 11.sp) }
                )
            }

            // Print and share are shown for every result, whatever its status.
            PlantSharePrintRow(
                onPrintClick = onPrintClick,
                printLabel = "شهادة الجودة PDF",
                onShareClick = onShareClick
            )
        }
    }
}
