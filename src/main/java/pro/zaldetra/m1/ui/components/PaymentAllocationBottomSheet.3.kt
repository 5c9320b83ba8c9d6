/*
 * Helpers for a payment allocation bottom sheet. They format amounts for input fields, build a
 * plain-text summary of a committed payment and hand it to Android's share chooser, and write text
 * into caller-owned Compose state. Two wrappers pass their arguments unchanged to
 * PaymentAllocationBottomSheet and PaymentCommitResultDialog.
 */
package pro.zaldetra.m1.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import java.util.Locale
import kotlin.jvm.functions.Function10
import kotlin.jvm.functions.Function2
import pro.zaldetra.m1.data.PaymentCommitResult
import pro.zaldetra.m1.ui.AppUiState

// Whole amounts are shown without decimals, others with two decimals.
private fun formatMoneyInput(value: Double): String {
    // For example, 250.0 gives "250" and 12.5 gives "12.50". Locale.US keeps a dot as the decimal
    // separator on any device.
    return if (value % 1.0 == 0.0) value.toLong().toString() else String.format(Locale.US, "%.2f", value)
}

// Shares a text summary of a committed payment; amounts are stored in minor units (1/100).
private fun sharePaymentSummary(context: Context, result: PaymentCommitResult) {
    val lines = buildString {
        appendLine(result.message)
        if (result.voucherNumber.isNotBlank()) appendLine("رقم السند: ${result.voucherNumber}")
        // For example, 123456 minor units becomes "1,234.56". This format call passes no locale,
        // so the separators follow the device's default locale.
        appendLine("الإجمالي: ${String.format("%,.2f", result.totalMinor / 100.0)} ج.م")
        // The allocated and unallocated lines appear only when their amount is positive. A zero
        // amount is left out.
        if (result.allocatedMinor > 0) appendLine("المخصص للفواتير: ${String.format("%,.2f", result.allocatedMinor / 100.0)} ج.م")
        if (result.unallocatedCreditMinor > 0) appendLine("دفعة تحت الحساب: ${String.format("%,.2f", result.unallocatedCreditMinor / 100.0)} ج.م")
    }
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // The subject uses the voucher number even when it is blank, unlike the body line above.
        putExtra(Intent.EXTRA_SUBJECT, "سند ${result.voucherNumber}")
        putExtra(Intent.EXTRA_TEXT, lines)
    }
    // Any exception thrown while starting the chooser is discarded, so sharing fails silently
    // without crashing.
    runCatching { context.startActivity(Intent.createChooser(intent, "مشاركة السند")) }
}

private fun paymentAllocationBottomSheetLambda3(state: MutableState<String>, s: String) {
    // Assigning value replaces the whole text, and composables that read this state recompose.
    state.value = s
}

internal fun paymentAllocationBottomSheetLambda21(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun paymentAllocationBottomSheetLambda24(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun paymentAllocationBottomSheetLambda30(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun paymentAllocationBottomSheetLambda33(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun paymentAllocationBottomSheetLambda39(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun paymentAllocationBottomSheetLambda42(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun paymentAllocationBottomSheetLambda45(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun paymentAllocationBottomSheetLambda48(state: MutableState<String>, s: String) {
    state.value = s
}

private fun paymentAllocationBottomSheetLambda75(
    state: AppUiState,
    s: String,
    s1: String,
    s2: String,
    function: () -> Unit,
    function1: Function10<*, *, *, *, *, *, *, *, *, *, *>
) {
    // All arguments are forwarded as given. The ten-argument callback's types are not checked
    // here.
    PaymentAllocationBottomSheet(state, s, s1, s2, function, function1)
}

private fun paymentCommitResultDialogLambda76(
    result: PaymentCommitResult,
    function: () -> Unit,
    function1: Function2<String, String, Unit>
) {
    PaymentCommitResultDialog(result, function, function1)
}
