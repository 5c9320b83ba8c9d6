/*
 * Renders an inline form for adding a catalog item: a name field, a row of unit choices, a decimal
 * price field and a create button. Every value lives in a state holder passed in by the caller, so
 * the form and the surrounding screen read and write the same state. Clicking the button sets an
 * in-flight flag and hands the trimmed name, the chosen unit and an optional positive price to
 * onCreateCatalogItem. When its callback returns an item, the item is put first in createdItems
 * with quantity 1 and a price, and the form is reset and hidden. A null result only clears the
 * in-flight flag.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.InventoryItem

/**
 * Holds no state of its own; each field is a shared holder or callback, and the form is drawn by
 * invoking the instance inside composition.
 */
internal class CreateItemFormContent(
    private val newItemNameState: MutableState<String>,
    private val unitOptions: List<Pair<String, String>>,
    private val newItemUnitIdxState: MutableState<Int>,
    private val newItemPriceState: MutableState<String>,
    private val creatingItemState: MutableState<Boolean>,
    private val onCreateCatalogItem: (name: String, unitCode: String, unitNameAr: String, priceEgp: Double?, onResult: (InventoryItem?) -> Unit) -> Unit,
    private val createdItems: SnapshotStateList<Triple<String, String, Double>>,
    private val qty: SnapshotStateMap<String, Int>,
    private val price: SnapshotStateMap<String, String>,
    private val showInlineAddItemState: MutableState<Boolean>,
    private val stepValidationErrorState: MutableState<String?>,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OutlinedTextField(
                value = newItemNameState.value,
                onValueChange = remember { { newItemNameState.value = it } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("اسم الصنف") },
                singleLine = true,
            )
            // The chosen unit is stored as an index into unitOptions rather than as the pair
            // itself.
            val unitFlowRowContent: @Composable FlowRowScope.() -> Unit =
                UnitOptionsRowContent(unitOptions, newItemUnitIdxState)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                content = unitFlowRowContent,
            )
            OutlinedTextField(
                value = newItemPriceState.value,
                onValueChange = remember { { newItemPriceState.value = it } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("سعر البيع (اختياري)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
            )
            // Creating needs a name of at least two characters and no request in flight
            val itemNameLength = newItemNameState.value.trim().length
            // For example, "  a " trims to "a" with length 1, so the button stays disabled, while
            // "ab" enables it. The in-flight check blocks a second request until the callback
            // runs.
            val enabled = itemNameLength >= 2 && !creatingItemState.value
            // Keyed only on onCreateCatalogItem; the other captured values are holders read at
            // click time, so a reused lambda still sees the current input.
            val onClick =
                remember(onCreateCatalogItem) {
                    {
                        creatingItemState.value = true
                        // Needs the stored index to lie within unitOptions; success resets it to
                        // 0.
                        val selected = unitOptions[newItemUnitIdxState.value]
                        val unitCode = selected.first
                        val unitName = selected.second
                        // "12.5" gives 12.5, while "0", "-3" and "abc" all give null, so no price
                        // is sent.
                        val priceValueEgp =
                            newItemPriceState.value
                                .toDoubleOrNull()
                                ?.takeIf { it > 0.0 }
                        // The trailing lambda is onResult; the in-flight flag is cleared whether
                        // or not an item comes back.
                        onCreateCatalogItem(
                            newItemNameState.value.trim(),
                            unitCode,
                            unitName,
                            priceValueEgp,
                        ) { createdItem ->
                            creatingItemState.value = false
                            if (createdItem != null) {
                                // Inserting at index 0 keeps the newest item first; the triple
                                // holds id, Arabic name and current stock.
                                createdItems.add(
                                    0,
                                    Triple(
                                        createdItem.id,
                                        createdItem.nameArabic,
                                        createdItem.currentStock,
                                    ),
                                )
                                // Starts the item at quantity 1 and overwrites any entry already
                                // kept under that id.
                                qty[createdItem.id] = 1
                                // Prefer the catalog price, fall back to the price typed in the form
                                val finalPrice =
                                    if (createdItem.unitPriceEgp > 0.0) {
                                        createdItem.unitPriceEgp
                                    } else {
                                        priceValueEgp
                                            ?: 0.0
                                    }
                                // When neither price is positive, nothing is written, and any
                                // entry already under that id is kept.
                                if (finalPrice > 0.0) price[createdItem.id] = formatQty(finalPrice)
                                // The fields are reset only on success, so after a null result the
                                // typed values stay for another try.
                                newItemNameState.value = ""
                                newItemPriceState.value = ""
                                newItemUnitIdxState.value = 0
                                showInlineAddItemState.value = false
                                stepValidationErrorState.value = null
                            }
                        }
                    }
                }
            val modifier = Modifier.fillMaxWidth()
            val shape = RoundedCornerShape(10.dp)
            // The button's content is built from the same in-flight flag that disables it.
            Button(
                onClick = onClick,
                modifier = modifier,
                enabled = enabled,
                shape = shape,
                content = CreateButtonContent(creatingItemState),
            )
        }
    }
}
