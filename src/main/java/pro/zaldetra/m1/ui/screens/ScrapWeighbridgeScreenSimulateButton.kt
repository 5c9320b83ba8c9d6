/*
 * Renders a button that sends a fixed simulated scale reading through the supplied callback and
 * then hides the Bluetooth picker. The picker's visibility is the MutableState shared with the
 * caller.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import pro.zaldetra.m1.R

internal class ScrapWeighbridgeScreenSimulateButton(
    private val onSimulateScale: (
        kg: Int,
        address: String,
        displayName: String?,
    ) -> Unit,
    private val showBtPicker: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        Button(
            onClick = {
                onSimulateScale(18450, "simulator", null)
                showBtPicker.value = false
            },
        ) {
            Text(stringResource(R.string.scrap_weighbridge_simulate_scale))
        }
    }
}
