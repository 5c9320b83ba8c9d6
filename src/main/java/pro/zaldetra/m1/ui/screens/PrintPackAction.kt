/*
 * Click handler that passes onPrintPath the pack's print route, built from its id, and a title
 * carrying its QR code.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.FinishedPackUnitDto

internal class PrintPackAction(
    private val onPrintPath: (String, String) -> Unit,
    private val pack: FinishedPackUnitDto
) : () -> Unit {
  override fun invoke() {
    onPrintPath("/app/plant/packs/${pack.id}/print", "ملصق شيكارة ${pack.qrCode}")
  }
}
