/*
 * Immutable display record that pairs a label with value text, plus an optional subtitle and
 * accent colour.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.ui.graphics.Color

data class PlantKpiItem(
    val label: String,
    val value: String,
    val subtitle: String? = null,
    val accentColor: Color? = null
)
