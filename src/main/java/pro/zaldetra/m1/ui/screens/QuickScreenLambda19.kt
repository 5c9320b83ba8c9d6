/*
 * Holds a data object, an item list, selection callbacks, one selection state and a Context, so
 * that calling it with a lazy list scope builds the items through quickScreenLazyItems.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData

// Holds the captured arguments of a lazy list builder and forwards them with the list scope.
class QuickScreenLambda19(
    val data: QuickData,
    val items: List<Any?>,
    val onItem: (Any?, Any?) -> Unit,
    val onSelect: (Any?) -> Unit,
    val selected: MutableState<Any?>,
    val onDismiss: () -> Unit,
    val context: Context
) : Function1<LazyListScope?, Unit> {
    /**
     * The selected state is the same instance its creator holds, so any writes the callee makes to
     * it are shared; the scope goes last and may be null.
     */
    override fun invoke(p1: LazyListScope?) = quickScreenLazyItems(data, items, onItem, onSelect, selected, onDismiss, context, p1)
}
