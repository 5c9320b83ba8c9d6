/*
 * Binds a result and its item name into a no-argument action that prints that result's certificate
 * path under a titled label.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QualityResultDto

internal class PrintCertificateAction(
    private val onPrintPath: (String, String) -> Unit,
    private val res: QualityResultDto,
    private val itemName: String,
) : () -> Unit {
    override fun invoke() = onPrintPath(
        "/app/plant/quality/${res.id}/certificate",
        "شهادة جودة $itemName",
    )
}
