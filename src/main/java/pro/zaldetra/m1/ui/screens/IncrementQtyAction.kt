/*
 * Callback that stores n + 1 for the item, where n is captured at construction: n=2 stores 3.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class IncrementQtyAction(
    private val qty: SnapshotStateMap<String, Int>,
    private val itemId: String,
    private val n: Int,
) : () -> Unit {
    override fun invoke() {
        qty[itemId] = n + 1
    }
}
