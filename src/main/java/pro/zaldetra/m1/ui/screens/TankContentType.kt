/*
 * Turns a per-tank content type function into an index lookup; an index outside items throws on
 * the list access.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.PlantTankDto

class TankContentType(
    private val contentType: Function1<PlantTankDto, Any?>,
    private val items: List<PlantTankDto>
) : Function1<Int, Any?> {
  public override fun invoke(index: Int): Any? {
    return contentType.invoke(items[index])
  }
}
