/*
 * Lists order stages, each with an Arabic display title, declared from draft through payment with
 * cancellation last.
 */
package pro.zaldetra.m1.data

enum class OrderStatus(val titleArabic: String) {
    DRAFT("مسودة"),
    PENDING_ADMIN_APPROVAL("بانتظار اعتماد الإدارة"),
    PRICING("قيد التسعير"),
    COMPARISON("مقارنة عروض"),
    APPROVED("معتمد"),
    PROCESSING("قيد التوريد"),
    DELIVERED("تم التسليم"),
    INVOICED("بانتظار السداد"),
    PARTIALLY_PAID("سداد جزئي"),
    PAID("مسدد بالكامل"),
    CANCELLED("ملغي"),
}
