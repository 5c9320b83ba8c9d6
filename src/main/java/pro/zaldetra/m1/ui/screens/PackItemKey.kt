/*
 * Maps a list index to the caller's key for the pack stored at that index.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.FinishedPackUnitDto

class PackItemKey(
    private val key: (FinishedPackUnitDto) -> Any,
    private val items: List<FinishedPackUnitDto>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
