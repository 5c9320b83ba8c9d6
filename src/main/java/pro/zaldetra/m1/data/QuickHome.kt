/*
 * The fast-path home of the signed-in employee: the strip, setup steps, what is needed now and recent documents.
 */
package pro.zaldetra.m1.data

data class QuickHome(
    val role: String,
    val isPlant: Boolean,
    val isEmptyCompany: Boolean,
    val strip: QuickStrip?,
    val setupSteps: List<QuickSetupStep>,
    val neededNow: List<QuickNeededItem>,
    val recentDocs: List<QuickRecentDoc>,
)
