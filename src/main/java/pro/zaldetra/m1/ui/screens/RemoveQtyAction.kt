/*
 * Invoked as a callback, drops the item's entry from the shared quantity map.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class RemoveQtyAction(
    private val qty: SnapshotStateMap<String, Int>,
    private val itemId: String,
) : () -> Unit {
    override fun invoke() {
        qty.remove(itemId)
    }
}
