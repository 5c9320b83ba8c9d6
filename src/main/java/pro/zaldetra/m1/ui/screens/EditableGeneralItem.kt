/*
 * Editable text entry with an optional number, a confidence that defaults to 85, and a list of
 * uncertain words.
 */
package pro.zaldetra.m1.ui.screens

internal data class EditableGeneralItem(
    val number: String? = null,
    val text: String = "",
    val confidence: Int = 85,
    val uncertainWords: List<String> = emptyList()
)
