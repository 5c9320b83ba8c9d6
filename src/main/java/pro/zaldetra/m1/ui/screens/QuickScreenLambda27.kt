/*
 * Stores text, color, sizing and flag values together with a click callback, and hands them all to
 * quickScreenSection each time it is called with a composer.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composer

// Holds the captured arguments of a composable lambda and forwards them with the composer.
class QuickScreenLambda27(
    val enabled: Boolean,
    val onClick: () -> Unit,
    val title: String,
    val containerColor: Long,
    val contentColor: Long,
    val maxLines: Int,
    val borderColor: Long,
    val bold: Boolean,
    val subtitle: String,
    val hint: String,
    val hintColor: Long,
    val paddingDp: Int,
    val flags: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The Long color values and the Int padding and flags pass through untouched, so their
     * encoding is whatever quickScreenSection expects; keep this argument order aligned with its
     * parameters.
     */
    override fun invoke(p1: Composer, p2: Int) = quickScreenSection(enabled, onClick, title, containerColor, contentColor, maxLines, borderColor, bold, subtitle, hint, hintColor, paddingDp, flags, p1, p2)
}
