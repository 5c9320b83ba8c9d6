/*
 * Renders a button that gives the caller a fixed reading of 18450 tagged "simulator", with null as
 * the third argument. It then sets showBtPicker to false.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class SimulateScaleButton(
    private val onSimulateScale: (Int, String, String?) -> Unit,
    private val showBtPicker: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        val actualOnClick =
            remember(onSimulateScale) {
                {
                    // Reports the reading before closing the picker.
                    onSimulateScale(18450, "simulator", null)
                    showBtPicker.value = false
                }
            }
        Button(
            onClick = actualOnClick,
            content = { SimulateScaleButtonLabel() },
        )
    }
}
