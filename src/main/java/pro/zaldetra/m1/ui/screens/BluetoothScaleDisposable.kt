/*
 * Ends the scale connection by calling disconnect when the owning disposable effect leaves
 * composition or restarts on new keys.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import pro.zaldetra.m1.hardware.BluetoothScaleReader

// Disconnects the Bluetooth scale when the effect leaves the composition.
private class BluetoothScaleDisposable(
    private val reader: BluetoothScaleReader
) : DisposableEffectResult {
    override fun dispose() {
        reader.disconnect()
    }
}
