/*
 * Payment method dropdown for a lazy list row, reading and writing caller-owned state so the form
 * holding it sees each choice.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payments
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty

@Composable
internal fun LazyItemScope.PaymentMethodItem(method: MutableState<String>) {
    // Option pairs become QuickParty values, taking first then second, and the list is rebuilt on
    // every recomposition.
    SimpleDropdownBox(
        PAYMENT_METHOD_OPTIONS.map { QuickParty(it.first, it.second) },
        method.value,
        { method.value = it },
        "طريقة السداد / الخزينة / المحفظة",
        Icons.Default.Payments,
    )
}
