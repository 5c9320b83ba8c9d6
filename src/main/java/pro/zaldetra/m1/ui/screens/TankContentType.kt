/*
 * Turns a per-tank content type function into an index lookup; an index outside items throws on
 * the list access.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.PlantTankDto

class TankContentType(
    private val contentType: (PlantTankDto) -> Any?,
    private val items: List<PlantTankDto>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
