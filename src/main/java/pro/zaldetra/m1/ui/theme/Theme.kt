/*
 * The app's Material 3 theme in a light and a dark scheme built from Color.kt's palette, and the
 * names the screens import beside Color.kt's capitalised ones: each lower-case name is the same
 * colour as its capitalised twin.
 */
package pro.zaldetra.m1.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val Rose500 = Color(0xFFF43F5E)

val chromeNavy = ChromeNavy
val chromeNavyBorder = ChromeNavyBorder
val chromeOnNavy = ChromeOnNavy
val chromeOnNavyMuted = ChromeOnNavyMuted
val mocEmerald = MocEmerald
val amber100 = Amber100
val amber500 = Amber500
val amber600 = Amber600
val charcoalInk = CharcoalInk
val emerald600 = Emerald600
val rose600 = Rose600
val royalBlue100 = RoyalBlue100
val royalBlue600 = RoyalBlue600

/** Figures (weights, amounts) in tabular monospace digits, so columns of numbers line up. */
val NumericTextStyle = TextStyle(fontFamily = FontFamily.Monospace, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
@get:JvmName("getNumericTextStyleLower")
val numericTextStyle = NumericTextStyle

private val LightColors = lightColorScheme(
    primary = MocEmerald,
    onPrimary = PureWhite,
    primaryContainer = MocEmeraldSoft,
    onPrimaryContainer = MocEmeraldDark,
    secondary = RoyalBlue600,
    onSecondary = PureWhite,
    background = LightCanvas,
    onBackground = CharcoalInk,
    surface = PureWhite,
    onSurface = CharcoalInk,
    surfaceVariant = SoftSlateSurface,
    onSurfaceVariant = SlateSecondary,
    outline = CardHairline,
    error = Rose600,
)

private val DarkColors = darkColorScheme(
    primary = Emerald500,
    onPrimary = Navy900,
    primaryContainer = MocEmeraldDark,
    onPrimaryContainer = TextPrimaryDark,
    secondary = RoyalBlue500,
    onSecondary = Navy900,
    background = DarkCanvas,
    onBackground = TextPrimaryDark,
    surface = DarkCard,
    onSurface = TextPrimaryDark,
    surfaceVariant = DarkElevated,
    onSurfaceVariant = TextSecondaryDark,
    outline = CardBorderDark,
    error = Rose600,
)

@Composable
fun ZaldetraERPTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
