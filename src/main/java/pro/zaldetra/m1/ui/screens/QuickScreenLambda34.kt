/*
 * Keeps a name, a data object, the UI state, three integer settings and a set of callbacks of
 * various arities. Each time it is invoked with a composer and an integer, it replays them into
 * quickScreenPanel.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composer
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.ui.AppUiState

// Holds the captured arguments of a composable lambda and forwards them with the composer.
class QuickScreenLambda34(
    val name: String,
    val data: QuickData,
    val state: AppUiState,
    val onPrimary: (Any?, Any?) -> Unit,
    val onSecondary: (Any?, Any?) -> Unit,
    val content: (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Unit,
    val panel: (Any?, Any?, Any?, Any?) -> Unit,
    val row: (Any?, Any?, Any?, Any?, Any?) -> Unit,
    val onA: (Any?, Any?) -> Unit,
    val onB: (Any?, Any?) -> Unit,
    val onC: (Any?, Any?) -> Unit,
    val onDone: () -> Unit,
    val rows: Int,
    val columns: Int,
    val spacing: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Several callbacks share the type (Any?, Any?) -> Unit, so swapping onA, onB, onC or
     * onPrimary in this call would still compile; position alone decides which role each plays.
     */
    override fun invoke(p1: Composer, p2: Int) = quickScreenPanel(name, data, state, onPrimary, onSecondary, content, panel, row, onA, onB, onC, onDone, rows, columns, spacing, p1, p2)
}
