/*
 * Stand-in for the reader of the weighbridge's Bluetooth scale, a device that can't be had here.
 * It looks at the phone's Bluetooth adapter and reports its state; it opens no connection, so no
 * frame ever arrives and the screen falls back to the yard's live scale (which the simulate action
 * feeds). What the screen reads: the live frame, the connection and a status text.
 */
package pro.zaldetra.m1.hardware

import android.bluetooth.BluetoothManager
import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import pro.zaldetra.m1.data.LiveScaleReading

class BluetoothScaleReader(context: Context) {
    private val adapter = runCatching { context.getSystemService(BluetoothManager::class.java)?.adapter }.getOrNull()

    private val frame = MutableStateFlow<LiveScaleReading?>(null)
    private val connected = MutableStateFlow(false)
    private val status = MutableStateFlow(statusOf())

    /** The scale's latest reading; null until a frame arrives. */
    val liveFrame: StateFlow<LiveScaleReading?> = frame.asStateFlow()
    val isConnected: StateFlow<Boolean> = connected.asStateFlow()
    val statusText: StateFlow<String> = status.asStateFlow()

    private fun statusOf(): String = when {
        adapter == null -> "لا يوجد بلوتوث"
        runCatching { adapter?.isEnabled == true }.getOrDefault(false) -> "غير متصل"
        else -> "البلوتوث مغلق"
    }

    fun disconnect() {
        connected.value = false
        frame.value = null
        status.value = statusOf()
    }

    fun close() = disconnect()
}
