/*
 * Bundles a UI state, an enabled flag, a set of callbacks of several arities and three integers
 * into one object that can be called with a Composer and an Int, and each such call runs
 * quickScreenContent with those stored values.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composer
import pro.zaldetra.m1.ui.AppUiState

// Holds the captured arguments of a composable lambda and forwards them with the composer.
class QuickScreenLambda11(
    val state: AppUiState,
    val enabled: Boolean,
    val onAction: (Any?, Any?) -> Unit,
    val onSelect: (Any?, Any?) -> Unit,
    val onAll: (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Unit,
    val onCheck: (Any?, Any?, Any?) -> Unit,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit,
    val onDismiss: () -> Unit,
    val onReset: (Any?, Any?) -> Unit,
    val onRefresh: (Any?, Any?) -> Unit,
    val onHeader: (Any?, Any?, Any?, Any?) -> Unit,
    val onFooter: (Any?, Any?, Any?, Any?, Any?) -> Unit,
    val onEmpty: (Any?, Any?) -> Unit,
    val index: Int,
    val count: Int,
    val limit: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Arguments go by position, so their order must match quickScreenContent's parameters; the
     * composer and integer received here are appended last and passed on unchanged.
     */
    override fun invoke(p1: Composer, p2: Int) = quickScreenContent(state, enabled, onAction, onSelect, onAll, onCheck, onConfirm, onCancel, onDismiss, onReset, onRefresh, onHeader, onFooter, onEmpty, index, count, limit, p1, p2)
}
