/*
 * Draws one top-level chart-of-accounts node as a tree card for a lazy list row, passing the
 * manage flag and both node callbacks through unchanged.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.ChartTreeNode

class ChartOfAccountsItemContent(private val items: List<ChartTreeNode>, private val canManageItems: Boolean, private val onOpenStatement: (ChartTreeNode) -> Unit, private val onOpenCreateDialog: (ChartTreeNode) -> Unit) {
	@Composable
	operator fun invoke(
		scope: LazyItemScope, 
		index: Int
	) {
		// The index must lie within items, or the lookup throws; the scope argument is not used.
		val node = items[index]
		ChartTreeNodeCard(node = node, depth = 0, canManageItems = canManageItems, onOpenStatement = onOpenStatement, onOpenCreateDialog = onOpenCreateDialog)
	}
}
