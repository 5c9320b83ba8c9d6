/*
 * Turns a per-tank key function into an index lookup by passing it the tank at that index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.PlantTankDto

class TankItemKey(
    private val key: (PlantTankDto) -> Any,
    private val items: List<PlantTankDto>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
