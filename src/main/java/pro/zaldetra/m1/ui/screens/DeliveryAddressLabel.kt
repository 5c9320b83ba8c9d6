/*
 * Shows the label for the delivery address field. It asks for the shipping company and address
 * only when deliveryMethod is courier, and for the customer's site address otherwise.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class DeliveryAddressLabel(private val deliveryMethod: MutableState<String>) {

    @Composable
    fun Content() {
        Text(
            if (deliveryMethod.value == "courier") {
                "اسم شركة الشحن وعنوان التسليم (اختياري)"
            } else {
                "عنوان التوصيل لمقر العميل (اختياري)"
            }
        )
    }
}
