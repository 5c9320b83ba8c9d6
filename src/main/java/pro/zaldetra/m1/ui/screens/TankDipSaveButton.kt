/*
 * Composable save button for a tank dip reading. It is enabled only while the shared levelCmText
 * parses as a number. On click it sends the tank id and level to onRecordTankDip, then clears
 * dipTank so no tank stays selected.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.PlantTankDto

internal class TankDipSaveButton(
    private val onRecordTankDip: (String, Double, String) -> Unit,
    private val tank: PlantTankDto,
    private val levelCmText: MutableState<String>,
    private val dipTank: MutableState<PlantTankDto?>
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    val enabled = levelCmText.value.toDoubleOrNull() != null
    // Records the entered level as a measurement and clears the selected tank.
    val onClick = remember(onRecordTankDip, tank) {
      {
        // The lambda is remembered only on onRecordTankDip and tank, so it reads levelCmText when
        // clicked rather than capturing a value; for example "12.5" records 12.5 and "abc" records
        // nothing.
        val level = levelCmText.value.toDoubleOrNull()
        if (level != null) {
          onRecordTankDip(tank.id, level, "measurement")
          dipTank.value = null
        }
      }
    }
    Button(
        onClick = onClick, enabled = enabled) {
      Text("حفظ")
    }
  }
}
