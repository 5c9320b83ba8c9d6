/*
 * Opens the document tab linked to an operation, but only when details exist, name a target tab,
 * and RoleAccess lets the current role open it.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.OperationDetails
import pro.zaldetra.m1.ui.RoleAccess

internal class OpenDocumentTabAction(
    private val opDetails: OperationDetails?,
    private val role: String,
    private val onOpenDocumentTab: (AppNavTab) -> Unit,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val targetTab = opDetails?.targetTab
        // Null details, a null tab and a denied role all end in the same long toast, so the
        // callback never receives a tab this role may not open.
        if (targetTab == null || !RoleAccess.canOpen(targetTab, role))
            Toast.makeText(context, "المستند غير متاح لصلاحياتك أو لم يتم تحميله", Toast.LENGTH_LONG).show()
        else onOpenDocumentTab(targetTab)
    }
}
