/*
 * A receipt or disbursement voucher.
 */
package pro.zaldetra.m1.data

data class FinanceVoucher(
    val id: String,
    val typeArabic: String,
    val amount: Double,
    /** The voucher's day, yyyy-MM-dd. */
    val date: String = "",
)
