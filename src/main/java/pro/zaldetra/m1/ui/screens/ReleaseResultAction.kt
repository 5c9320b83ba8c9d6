/*
 * Binds one result's id to the release callback as a no-argument action.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QualityResultDto

internal class ReleaseResultAction(
    private val onReleaseResult: (String) -> Unit,
    private val res: QualityResultDto,
) : () -> Unit {
    override fun invoke() = onReleaseResult(res.id)
}
