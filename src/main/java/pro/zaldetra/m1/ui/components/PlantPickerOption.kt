/*
 * Immutable picker choice: an id with its label and an optional subtitle.
 */
package pro.zaldetra.m1.ui.components

data class PlantPickerOption(
    val id: String,
    val label: String,
    val subtitle: String? = null
)
