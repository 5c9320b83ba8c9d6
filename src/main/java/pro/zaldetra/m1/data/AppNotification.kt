package pro.zaldetra.m1.data

// ─────────────────────────────────────────────────────────────────────────────
// APP NOTIFICATION
// ─────────────────────────────────────────────────────────────────────────────
data class AppNotification(
    val id: String,
    val title: String,
    val description: String,
    val timestamp: String,
    val type: NotificationType,
    val referenceCode: String? = null,
    val amountFormatted: String? = null,
    val isUnread: Boolean = true,
    val isActionable: Boolean = false,
    val actionTitle: String? = null,
    val pendingApprovalKind: String? = null,
    val pendingApprovalId: String? = null,
    val reconciliationId: String = "",
    val notificationRecordId: String? = null,
    val alertId: String? = null
)
