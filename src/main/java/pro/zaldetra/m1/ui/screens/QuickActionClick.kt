/*
 * Click handler for one quick action, usable directly as an onClick lambda.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickActionDef

internal class QuickActionClick(
    private val act: QuickActionDef,
    private val onPhoto: () -> Unit,
    private val onOpen: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The photo key, and any key outside NATIVE_FORMS, falls back to onPhoto.
        if (act.key != "photo" && act.key in NATIVE_FORMS) {
            onOpen(act.key)
        } else {
            onPhoto()
        }
    }
}
