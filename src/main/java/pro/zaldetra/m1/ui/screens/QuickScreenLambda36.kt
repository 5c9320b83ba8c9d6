/*
 * Packages a fixed set of screen values, shared Compose state holders and a callback into a
 * no-argument function object, so the work can run later just by invoking it. Every captured value
 * is set once at construction and never reassigned here. invoke hands them, unchanged and in
 * declaration order, to the top-level quickScreenLambda36 function, which does the actual work.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickPlantContext

/**
 * The fields hold references to the MutableState and SnapshotStateMap instances, not snapshots of
 * their values. Any writes that quickScreenLambda36 makes through them land in the same Compose
 * state that the rest of the screen reads.
 */
internal class QuickScreenLambda36(
    val items: List<QuickItem>,
    val enabled: Boolean,
    val amount: Long,
    val count: Int,
    val first: String,
    val second: String,
    val context: QuickPlantContext,
    val action: (String, String) -> Unit,
    val map8: SnapshotStateMap<String, Long>,
    val map9: SnapshotStateMap<String, Int>,
    val state10: MutableState<List<String>>,
    val state11: MutableState<Boolean>,
    val state12: MutableState<String?>,
    val state13: MutableState<String?>,
    val state14: MutableState<String?>,
    val state15: MutableState<String?>,
    val state16: MutableState<String?>,
    val state17: MutableState<String?>,
    val data: QuickData,
    val state19: MutableState<String>,
    val state20: MutableState<Long>,
    val state21: MutableState<String?>,
    val state22: MutableState<Long?>,
    val state23: MutableState<String?>,
    val state24: MutableState<QuickBundleCategory>,
    val state25: MutableState<String?>,
    val state26: MutableState<String?>,
    val state27: MutableState<String?>,
    val state28: MutableState<String?>,
    val state29: MutableState<String?>,
    val state30: MutableState<String?>,
    val state31: MutableState<String?>,
    val state32: MutableState<String?>,
    val state33: MutableState<String?>,
    val state34: MutableState<String?>,
    val state35: MutableState<String?>,
    val state36: MutableState<String?>,
    val state37: MutableState<String?>,
    val state38: MutableState<String?>,
    val state39: MutableState<String?>,
    val state40: MutableState<String?>,
    val state41: MutableState<String?>,
    val state42: MutableState<String?>,
    val state43: MutableState<String?>,
    val state44: MutableState<String?>,
    val state45: MutableState<String?>,
    val state46: MutableState<String?>,
    val state47: MutableState<String?>,
    val state48: MutableState<String?>,
    val state49: MutableState<String?>,
    val state50: MutableState<String?>,
    val state51: MutableState<String?>,
    val state52: MutableState<String?>,
    val state53: MutableState<String?>,
    val state54: MutableState<String?>,
    val state55: MutableState<String?>,
    val state56: MutableState<String?>,
    val state57: MutableState<String?>,
    val state58: MutableState<String?>,
    val state59: MutableState<String?>,
    val state60: MutableState<String?>,
    val state61: MutableState<Boolean>,
    val state62: MutableState<Boolean>,
    val state63: MutableState<Boolean>,
    val map64: SnapshotStateMap<String, Int>,
    val state65: MutableState<String?>,
) : Function0<kotlin.Unit> {
    // Each call takes no arguments and reruns quickScreenLambda36 with the same captured objects.
    // Anything that differs between calls comes only from the current contents of the state
    // holders.
    override fun invoke(): kotlin.Unit {
        // Arguments are passed strictly by position. Many parameters share a type, such as the
        // dozens of MutableState<String?> values. Swapping two of them here or in the constructor
        // still compiles but hands the function the wrong state, so this order must stay matched
        // to quickScreenLambda36's parameters.
        quickScreenLambda36(items,enabled,amount,count,first,second,context,action,map8,map9,state10,state11,state12,state13,state14,state15,state16,state17,data,state19,state20,state21,state22,state23,state24,state25,state26,state27,state28,state29,state30,state31,state32,state33,state34,state35,state36,state37,state38,state39,state40,state41,state42,state43,state44,state45,state46,state47,state48,state49,state50,state51,state52,state53,state54,state55,state56,state57,state58,state59,state60,state61,state62,state63,map64,state65)
    }
}
