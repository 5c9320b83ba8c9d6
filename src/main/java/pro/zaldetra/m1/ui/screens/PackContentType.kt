/*
 * Maps a list index to the caller's content type for the pack at that index, which may be null.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.FinishedPackUnitDto

class PackContentType(
    private val contentType: (FinishedPackUnitDto) -> Any?,
    private val items: List<FinishedPackUnitDto>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
