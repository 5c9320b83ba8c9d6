/*
 * Callback that writes an item's edited price text, unparsed, into the shared map under itemId.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class SetPriceAction(
    private val price: SnapshotStateMap<String, String>,
    private val itemId: String,
) : (String) -> Unit {
    override fun invoke(value: String) {
        price[itemId] = value
    }
}
