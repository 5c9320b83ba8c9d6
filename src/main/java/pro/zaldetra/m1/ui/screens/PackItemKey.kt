/*
 * Maps a list index to the caller's key for the pack stored at that index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.FinishedPackUnitDto

class PackItemKey(
    private val key: Function1<FinishedPackUnitDto, Any>,
    private val items: List<FinishedPackUnitDto>
) : Function1<Int, Any?> {
  public override fun invoke(index: Int): Any {
    return key.invoke(items[index])
  }
}
