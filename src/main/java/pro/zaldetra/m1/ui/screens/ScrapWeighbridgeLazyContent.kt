/*
 * Builds the scrap weighbridge entry form as a single LazyColumn. Top to bottom it holds three
 * pickers, rows for truck, driver, weights, impurity, price, payment mode and notes, and a summary
 * row. Editable values are handed to the item composables as the MutableState holders themselves,
 * not their current values, so those items work on state the caller owns. The net, impurity,
 * deduction, payable and amount figures arrive as plain numbers and go to the summary row
 * unchanged.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.components.PlantPickerOption

/**
 * All inputs are fields so invoke takes no arguments; the computed numbers are immutable, so new
 * figures need a new instance.
 */
class ScrapWeighbridgeLazyContent(
    private val selectedSiteId: MutableState<String>,
    private val siteOptions: List<PlantPickerOption>,
    private val selectedSupplierId: MutableState<String>,
    private val supplierOptions: List<PlantPickerOption>,
    private val selectedItemId: MutableState<String>,
    private val itemOptions: List<PlantPickerOption>,
    private val netKg: Int,
    private val impurityPct: Double,
    private val deductionKg: Int,
    private val payableKg: Int,
    private val amountEgp: Double,
    private val truckPlate: MutableState<String>,
    private val driverName: MutableState<String>,
    private val grossKgStr: MutableState<String>,
    private val tareKgStr: MutableState<String>,
    private val impurityPctStr: MutableState<String>,
    private val pricePerTonEgpStr: MutableState<String>,
    private val paymentMode: MutableState<String>,
    private val notes: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Caps the list at 430 dp so it scrolls within that height instead of taking unbounded
        // space.
        val actualModifier = Modifier.fillMaxWidth().heightIn(max = 430.dp)
        val actualVerticalArrangement = Arrangement.spacedBy(8.dp)
        // Keys are the picker holders and option lists, the five computed numbers and the text
        // holders. If netKg goes from 1000 to 1200, the lambda is rebuilt and the summary shows
        // 1200. The text holders are captured by reference, so changes to their values reach the
        // items without a rebuild, and new holders rebuild it.
        val actualContent =
            remember(
                selectedSiteId,
                siteOptions,
                selectedSupplierId,
                supplierOptions,
                selectedItemId,
                itemOptions,
                netKg,
                impurityPct,
                deductionKg,
                payableKg,
                amountEgp,
                truckPlate,
                driverName,
                grossKgStr,
                tareKgStr,
                impurityPctStr,
                pricePerTonEgpStr,
                paymentMode,
                notes,
            ) {
                // Copies each field into a local so the list lambda captures these values rather
                // than the enclosing instance.
                val localSelectedSiteId = selectedSiteId
                val localSiteOptions = siteOptions
                val localSelectedSupplierId = selectedSupplierId
                val localSupplierOptions = supplierOptions
                val localSelectedItemId = selectedItemId
                val localItemOptions = itemOptions
                val localNetKg = netKg
                val localImpurityPct = impurityPct
                val localDeductionKg = deductionKg
                val localPayableKg = payableKg
                val localAmountEgp = amountEgp
                val localTruckPlate = truckPlate
                val localDriverName = driverName
                val localGrossKgStr = grossKgStr
                val localTareKgStr = tareKgStr
                val localImpurityPctStr = impurityPctStr
                val localPricePerTonEgpStr = pricePerTonEgpStr
                val localPaymentMode = paymentMode
                val localNotes = notes
                // Item order is the on-screen order, with the summary last. The items have no
                // keys, so they are identified by position.
                val content: LazyListScope.() -> Unit = {
                    item { SitePickerItem(localSiteOptions, localSelectedSiteId) }
                    item { SupplierPickerItem(localSupplierOptions, localSelectedSupplierId) }
                    item { ItemPickerItem(localItemOptions, localSelectedItemId) }
                    item { TruckPlateItem(localTruckPlate) }
                    item { DriverNameItem(localDriverName) }
                    item { GrossKgItem(localGrossKgStr, localTareKgStr) }
                    item { ImpurityItem(localImpurityPctStr, localPricePerTonEgpStr) }
                    item { PaymentModeItem(localPaymentMode) }
                    item { NotesItem(localNotes) }
                    item { SummaryItem(localNetKg, localImpurityPct, localDeductionKg, localPayableKg, localAmountEgp) }
                }
                content
            }
        LazyColumn(
            modifier = actualModifier,
            verticalArrangement = actualVerticalArrangement,
            content = actualContent,
        )
    }
}
