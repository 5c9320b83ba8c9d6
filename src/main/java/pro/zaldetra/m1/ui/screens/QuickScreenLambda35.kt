/*
 * Gathers the inputs of a large lazy column into one callable that takes a LazyListScope. These
 * include a result, plant and daily context objects, the UI state, fifty-seven MutableState
 * holders, several snapshot lists and maps, row-building callbacks, a duration and an index.
 * Calling it passes all of them, plus the scope, straight into quickScreenLazyColumnContent, which
 * does the list building. Because the fields are vals holding references, every invocation reuses
 * the same state objects. State written during one pass is therefore what the next pass reads, and
 * the creator sees those same values.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import pro.zaldetra.m1.data.QuickDailyContext
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickPlantContext
import pro.zaldetra.m1.data.QuickResult
import pro.zaldetra.m1.ui.AppUiState

// Holds the captured arguments of a lazy list builder and forwards them with the list scope.
class QuickScreenLambda35(
    val result: QuickResult,
    val label: String,
    val plantContext: QuickPlantContext,
    val daily: QuickDailyContext,
    val enabled: Boolean,
    val data: QuickData,
    val items: List<Any?>,
    val state: AppUiState,
    val stateA: MutableState<Any?>,
    val subtitle: String,
    val onClose: () -> Unit,
    val onSave: (Any?, Any?) -> Unit,
    val panel: (Any?, Any?, Any?, Any?) -> Unit,
    val stateB: MutableState<Any?>,
    val stateC: MutableState<Any?>,
    val stateD: MutableState<Any?>,
    val stateE: MutableState<Any?>,
    val stateF: MutableState<Any?>,
    val stateG: MutableState<Any?>,
    val stateH: MutableState<Any?>,
    val stateI: MutableState<Any?>,
    val stateJ: MutableState<Any?>,
    val stateK: MutableState<Any?>,
    val stateL: MutableState<Any?>,
    val stateM: MutableState<Any?>,
    val stateN: MutableState<Any?>,
    val stateO: MutableState<Any?>,
    val mapA: SnapshotStateMap<Any?, Any?>,
    val stateP: MutableState<Any?>,
    val stateQ: MutableState<Any?>,
    val stateR: MutableState<Any?>,
    val stateS: MutableState<Any?>,
    val stateT: MutableState<Any?>,
    val stateU: MutableState<Any?>,
    val stateV: MutableState<Any?>,
    val stateW: MutableState<Any?>,
    val stateX: MutableState<Any?>,
    val stateY: MutableState<Any?>,
    val stateZ: MutableState<Any?>,
    val stateAa: MutableState<Any?>,
    val stateAb: MutableState<Any?>,
    val stateAc: MutableState<Any?>,
    val stateAd: MutableState<Any?>,
    val stateAe: MutableState<Any?>,
    val stateAf: MutableState<Any?>,
    val stateAg: MutableState<Any?>,
    val stateAh: MutableState<Any?>,
    val stateAi: MutableState<Any?>,
    val stateAj: MutableState<Any?>,
    val stateAk: MutableState<Any?>,
    val stateAl: MutableState<Any?>,
    val stateAm: MutableState<Any?>,
    val stateAn: MutableState<Any?>,
    val stateAo: MutableState<Any?>,
    val stateAp: MutableState<Any?>,
    val stateAq: MutableState<Any?>,
    val stateAr: MutableState<Any?>,
    val stateAs: MutableState<Any?>,
    val stateAt: MutableState<Any?>,
    val stateAu: MutableState<Any?>,
    val stateAv: MutableState<Any?>,
    val onAdd: (Any?, Any?) -> Unit,
    val entries: List<Any?>,
    val flagA: Boolean,
    val listA: SnapshotStateList<Any?>,
    val stateAw: MutableState<Any?>,
    val mapB: SnapshotStateMap<Any?, Any?>,
    val listB: List<Any?>,
    val stateAx: MutableState<Any?>,
    val rowBuilder: (Any?, Any?, Any?, Any?, Any?) -> Unit,
    val stateAy: MutableState<Any?>,
    val listC: List<Any?>,
    val stateAz: MutableState<Any?>,
    val stateBa: MutableState<Any?>,
    val stateBb: MutableState<Any?>,
    val listD: SnapshotStateList<Any?>,
    val mapC: SnapshotStateMap<Any?, Any?>,
    val stateBc: MutableState<Any?>,
    val stateBd: MutableState<Any?>,
    val duration: Long,
    val onDetail: (Any?, Any?) -> Unit,
    val index: Int,
    val stateBe: MutableState<Any?>
) : Function1<LazyListScope?, Unit> {
    // The order here must match quickScreenLazyColumnContent exactly. With long runs of
    // MutableState<Any?> arguments side by side, a swapped pair still type-checks and hands the
    // callee the wrong holder, for example stateAb arriving where stateAc is read. The snapshot
    // lists and maps are likewise passed by reference, so items added or removed inside the
    // builder change the collections the creator holds. The scope goes last and may be null;
    // nothing here checks it, so null handling rests with the callee.
    override fun invoke(p1: LazyListScope?) = quickScreenLazyColumnContent(result, label, plantContext, daily, enabled, data, items, state, stateA, subtitle, onClose, onSave, panel, stateB, stateC, stateD, stateE, stateF, stateG, stateH, stateI, stateJ, stateK, stateL, stateM, stateN, stateO, mapA, stateP, stateQ, stateR, stateS, stateT, stateU, stateV, stateW, stateX, stateY, stateZ, stateAa, stateAb, stateAc, stateAd, stateAe, stateAf, stateAg, stateAh, stateAi, stateAj, stateAk, stateAl, stateAm, stateAn, stateAo, stateAp, stateAq, stateAr, stateAs, stateAt, stateAu, stateAv, onAdd, entries, flagA, listA, stateAw, mapB, listB, stateAx, rowBuilder, stateAy, listC, stateAz, stateBa, stateBb, listD, mapC, stateBc, stateBd, duration, onDetail, index, stateBe, p1)
}
