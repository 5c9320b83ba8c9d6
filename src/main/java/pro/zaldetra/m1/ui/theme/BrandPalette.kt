/*
 * Groups five accent colors into one private immutable value, compared structurally as data.
 */
package pro.zaldetra.m1.ui.theme

import androidx.compose.ui.graphics.Color

private data class BrandPalette(
    val accent: Color,
    val accentDark: Color,
    val accentSoft: Color,
    val accentDarkSurface: Color,
    val accentDarkText: Color
)
