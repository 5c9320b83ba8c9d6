/*
 * Packs everything a lazy list builder needs into one object that can be called with a
 * LazyListScope: data and result objects, item lists, MutableState holders, snapshot lists and
 * maps, three activity result launchers and a Context. Every field is a val set once at
 * construction, so each call hands quickScreenLazyContent the same references. The state holders
 * and collections are shared rather than copied, so writes made through them inside that function
 * are seen by whoever built this object and by anything observing those states.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickResult
import pro.zaldetra.m1.ui.AppUiState

// Holds the captured arguments of a lazy list builder and forwards them with the list scope.
class QuickScreenLambda13(
    val index: Int,
    val data: QuickData,
    val list: List<Any?>,
    val result: QuickResult,
    val uiState: AppUiState,
    val items: List<Any?>,
    val block: (Any?, Any?, Any?, Any?) -> Unit,
    val stateA: MutableState<Any?>,
    val stateB: MutableState<Any?>,
    val listA: SnapshotStateList<Any?>,
    val stateC: MutableState<Any?>,
    val mapA: SnapshotStateMap<Any?, Any?>,
    val listB: List<Any?>,
    val stateD: MutableState<Any?>,
    val blockB: (Any?, Any?, Any?, Any?, Any?) -> Unit,
    val stateE: MutableState<Any?>,
    val listC: List<Any?>,
    val stateF: MutableState<Any?>,
    val stateG: MutableState<Any?>,
    val stateH: MutableState<Any?>,
    val listD: SnapshotStateList<Any?>,
    val mapB: SnapshotStateMap<Any?, Any?>,
    val stateI: MutableState<Any?>,
    val count: Int,
    val limit: Int,
    val longA: Long,
    val longB: Long,
    val longC: Long,
    val stateJ: MutableState<Any?>,
    val stateK: MutableState<Any?>,
    val stateL: MutableState<Any?>,
    val stateM: MutableState<Any?>,
    val stateN: MutableState<Any?>,
    val stateO: MutableState<Any?>,
    val stateP: MutableState<Any?>,
    val stateQ: MutableState<Any?>,
    val stateR: MutableState<Any?>,
    val label: String,
    val stateS: MutableState<Any?>,
    val stateT: MutableState<Any?>,
    val stateU: MutableState<Any?>,
    val stateV: MutableState<Any?>,
    val stateW: MutableState<Any?>,
    val onFirst: (Any?, Any?) -> Unit,
    val onSecond: (Any?, Any?) -> Unit,
    val onThird: (Any?, Any?) -> Unit,
    val context: Context,
    val stateX: MutableState<Any?>,
    val stateY: MutableState<Any?>,
    val launcher: ManagedActivityResultLauncher<Any?, Any?>,
    val launcherB: ManagedActivityResultLauncher<Any?, Any?>,
    val launcherC: ManagedActivityResultLauncher<Any?, Any?>,
    val stateZ: MutableState<Any?>,
    val stateAa: MutableState<Any?>
) : Function1<LazyListScope?, Unit> {
    // All fifty-four fields are passed positionally in declaration order, with the scope last.
    // Adding, removing or reordering a constructor parameter must therefore be mirrored both here
    // and in quickScreenLazyContent's signature. Many fields share the type MutableState<Any?>, so
    // swapping two of them, say stateJ and stateK, still compiles but hands the callee the wrong
    // holder. A null scope is forwarded as is, because nothing in this class checks it.
    override fun invoke(p1: LazyListScope?) = quickScreenLazyContent(index, data, list, result, uiState, items, block, stateA, stateB, listA, stateC, mapA, listB, stateD, blockB, stateE, listC, stateF, stateG, stateH, listD, mapB, stateI, count, limit, longA, longB, longC, stateJ, stateK, stateL, stateM, stateN, stateO, stateP, stateQ, stateR, label, stateS, stateT, stateU, stateV, stateW, onFirst, onSecond, onThird, context, stateX, stateY, launcher, launcherB, launcherC, stateZ, stateAa, p1)
}
