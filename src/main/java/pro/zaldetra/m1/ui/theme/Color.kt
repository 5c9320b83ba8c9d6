/*
 * Defines the app's shared color constants as top-level Compose Color values: light and dark
 * surfaces, text and border tones, navy chrome colors, accent families with soft tints, and status
 * hues. Java callers reach these as static members of ColorKt. Later aliases point at earlier
 * constants rather than new literals.
 */
package pro.zaldetra.m1.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is packed ARGB with alpha in the top byte, and the leading FF makes every color
 * fully opaque.
 */
val LightCanvas = Color(0xFFF2F4F6)
val PureWhite = Color(0xFFFFFFFF)
val SoftSlateSurface = Color(0xFFE7EAEE)
val ElevatedSlateSurface = Color(0xFFDCE0E6)
val CharcoalInk = Color(0xFF1E242B)
val SlateSecondary = Color(0xFF525B64)
val CoolGray = Color(0xFF6B747E)
val CardHairline = Color(0xFFD1D6DD)
val DarkCanvas = Color(0xFF1D2024)
val DarkCard = Color(0xFF25292E)
val DarkElevated = Color(0xFF2F343A)
val DarkHighest = Color(0xFF3A4048)
val TextPrimaryDark = Color(0xFFF3F4F6)
val TextSecondaryDark = Color(0xFFA1AAAD)
val CardBorderDark = Color(0xFF434A52)
val ChromeNavy = Color(0xFF142136)
val ChromeNavyBorder = Color(0xFF23344F)
val ChromeOnNavy = Color(0xFFF8FAFC)
val ChromeOnNavyMuted = Color(0xFFA1AAAD)
val MocEmerald = Color(0xFF059669)
val MocEmeraldDark = Color(0xFF047857)
val MocEmeraldSoft = Color(0xFFECFDF5)
val RenewableForest = Color(0xFF4D7C46)
val RenewableForestSoft = Color(0xFFEEF6EC)
val RemakeMoss = Color(0xFF3B8A1E)
val RemakeMossSoft = Color(0xFFEDF7E8)
val GroupSlateBlue = Color(0xFF1D4ED8)
val GroupSlateBlueSoft = Color(0xFFEFF6FF)
val Emerald600 = Color(0xFF059669)
val Emerald500 = Color(0xFF10B981)
val Emerald100 = Color(0xFFECFDF5)
val RoyalBlue600 = Color(0xFF2563EB)
val RoyalBlue500 = Color(0xFF3B82F6)
val RoyalBlue100 = Color(0xFFEFF6FF)
val Amber600 = Color(0xFFD97706)
val Amber500 = Color(0xFFD97706)
val Amber100 = Color(0xFFFEF3C7)
val Rose600 = Color(0xFFDC2626)
val Rose100 = Color(0xFFFEF2F2)
val PastelRed = Color(0xFFFEF2F2)
val PastelMint = Color(0xFFF1F5F9)
val PastelIndigo = Color(0xFFF1F5F9)
val PastelAmber = Color(0xFFFFFBEB)
val VodafoneRed = Color(0xFF059669)
val VodafoneDeepRed = Color(0xFF0F172A)
val VodafoneSoftRed = Color(0xFFF1F5F9)
val Navy900 = Color(0xFF0F172A)
val Navy800 = Color(0xFF1E293B)
val Navy700 = Color(0xFF334155)
/**
 * These aliases reuse earlier values, so editing LightCanvas, DarkCanvas, CharcoalInk, CoolGray or
 * CardHairline also changes them.
 */
val SurfaceLight = LightCanvas
val SurfaceDark = DarkCanvas
val TextPrimaryLight = CharcoalInk
val TextSecondaryLight = CoolGray
val CardBorder = CardHairline
