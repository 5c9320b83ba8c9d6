/*
 * Labels the supplier save button and shows saving wording whenever creatingSup is true.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CreateSupplierButtonLabel(
    private val creatingSup: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Text(if (creatingSup.value) "جاري الحفظ..." else "حفظ واختيار المورد")
    }
}
