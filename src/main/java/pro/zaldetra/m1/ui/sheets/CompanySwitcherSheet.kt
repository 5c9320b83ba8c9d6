/*
 * The companies the user may work in; choosing one makes it the session's company.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import pro.zaldetra.m1.data.Company

/**
 * A choice is only reported through onSelected; nothing here calls onClose afterwards, so closing
 * the sheet is left to the caller.
 */
@Composable
fun CompanySwitcherSheet(
    companies: List<Company>,
    selectedCompanyId: String,
    onSelected: (String) -> Unit,
    onClose: () -> Unit,
) = SheetOverlay("تبديل الشركة", onClose) {
    // An item is marked selected when its id equals selectedCompanyId; if none matches, nothing is
    // marked, and an empty list leaves only the title row.
    companies.forEach { c ->
        NavigationDrawerItem(label = { Text(c.name) }, selected = c.id == selectedCompanyId, onClick = { onSelected(c.id) }, modifier = Modifier.fillMaxWidth())
    }
}
