/*
 * Lazy list item content for tanks: it looks up the tank at index and renders a TankCard. The
 * card's click action shares dipTank and levelCmText with the save button.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.PlantTankDto

class TankItemContent(
    private val items: List<PlantTankDto>,
    private val dipTank: MutableState<PlantTankDto?>,
    private val levelCmText: MutableState<String>
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int
  ) {
    val tank = items.get(index)
    // Remembered per tank, so recompositions reuse the same action until the tank changes.
    val onClick = remember(tank) { TankCardClickAction(tank, dipTank, levelCmText) }
    TankCard(tank, onClick)
  }
}
