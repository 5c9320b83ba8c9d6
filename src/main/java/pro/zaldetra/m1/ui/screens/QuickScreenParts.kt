/*
 * The small parts that the quick tab's pieces name: the action keys that have a form of their own,
 * how an action, a pulse, a needed item and a recent document are drawn, and sharing a voucher.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AssignmentReturn
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.QuickActionDef
import pro.zaldetra.m1.data.QuickNeededItem
import pro.zaldetra.m1.data.QuickOnAccount
import pro.zaldetra.m1.data.QuickOpenInvoice
import pro.zaldetra.m1.data.QuickPulse
import pro.zaldetra.m1.data.QuickRecentDoc

/** An entry of the completion inbox: a QuickNamed or a QuickOnAccount. */
typealias QuickSuggestion = Any

/** Settles an on-account payment against one of its party's open invoices (amount null: as much as both allow). */
typealias QuickActionHandler = (QuickOnAccount, QuickOpenInvoice, Long?) -> Unit

/** The action keys that open a form of the app's own; any other action is a photo for the scanner. */
val NATIVE_FORMS = setOf(
    "sale", "purchase", "in", "out", "cheque_deposit", "cheque_bounce", "cheque_collect", "wallet_collect", "wallet_pay",
    "maintenance_wo", "customer_return", "supplier_return", "pending_approvals", "start_order", "close_order",
    "approve_standard", "meter_reading", "quality_result", "report_stop", "scrap_purchase", "run_hours_calculator",
    "review_alerts", "stock_correction", "bank_statement_photo",
)

/** Minor units as pounds with grouping: 123456 gives "1,234.56". */
fun Long.egp(): String = formatCurrency(this / 100.0)

/**
 * A one-line label for an open invoice. maxLines = 1 cuts off a long invoice number instead of
 * wrapping it.
 */
@Composable
internal fun RowScope.completionInvoiceContent(invoice: QuickOpenInvoice) {
    Text("تسوية على ${invoice.number} · المتبقي ${invoice.remainingMinor.egp()} ج.م", maxLines = 1)
}

/**
 * Pairs an action's icon with its tint colour.
 */
internal data class QuickActionVisual(val icon: ImageVector, val tint: Color)

/**
 * Keys are grouped by kind of work. Every key in NATIVE_FORMS has a branch here, and any other key
 * falls through to the camera icon used for photo actions.
 */
internal fun actionVisual(key: String): QuickActionVisual = when (key) {
    "sale" -> QuickActionVisual(Icons.Default.Storefront, Color(0xFF059669))
    "purchase" -> QuickActionVisual(Icons.Default.ShoppingCart, Color(0xFF2563EB))
    "in", "wallet_collect", "cheque_collect" -> QuickActionVisual(Icons.Default.Payments, Color(0xFF047857))
    "out", "wallet_pay" -> QuickActionVisual(Icons.Default.Wallet, Color(0xFFB45309))
    "cheque_deposit", "cheque_bounce", "bank_statement_photo" -> QuickActionVisual(Icons.Default.AccountBalance, Color(0xFF1D4ED8))
    "customer_return", "supplier_return" -> QuickActionVisual(Icons.Default.AssignmentReturn, Color(0xFFDC2626))
    "pending_approvals", "approve_standard", "review_alerts" -> QuickActionVisual(Icons.Default.CheckCircle, Color(0xFF7C3AED))
    "start_order", "close_order", "run_hours_calculator" -> QuickActionVisual(Icons.Default.Factory, Color(0xFF0F766E))
    "maintenance_wo", "report_stop", "meter_reading" -> QuickActionVisual(Icons.Default.Build, Color(0xFF92400E))
    "scrap_purchase" -> QuickActionVisual(Icons.Default.Scale, Color(0xFF334155))
    "stock_correction", "quality_result" -> QuickActionVisual(Icons.Default.Inventory2, Color(0xFF4338CA))
    else -> QuickActionVisual(Icons.Default.CameraAlt, Color(0xFF475569))
}

/**
 * The icon carries no content description because the label below it names the action. Labels wrap
 * to at most two lines.
 */
@Composable
internal fun QuickActionCardBody(visual: QuickActionVisual, def: QuickActionDef) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Icon(visual.icon, contentDescription = null, tint = visual.tint)
        Text(def.labelAr, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 2)
    }
}

/**
 * Returns a composable lambda instead of drawing directly; the caller decides where to invoke it.
 * Each pulse line becomes its own text row.
 */
internal fun QuickPulseContent(pulse: QuickPulse): @Composable () -> Unit = {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(pulse.titleAr, fontWeight = FontWeight.Bold)
        pulse.lines.forEach { Text(it, fontSize = 13.sp) }
    }
}

/**
 * The title is always shown. The subtitle and the amber badge appear only when they are not blank.
 */
@Composable
internal fun QuickHomeNeededBody(item: QuickNeededItem, onOpen: (QuickNeededItem) -> Unit) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(item.title, fontWeight = FontWeight.Bold)
            if (item.subtitle.isNotBlank()) Text(item.subtitle, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (item.badge.isNotBlank()) Text(item.badge, fontWeight = FontWeight.Black, color = Color(0xFFB45309))
    }
}

/** The web portal's page for a document type label, and its title. */
internal fun printableWebTarget(typeLabel: String): Pair<String, String> = when {
    "فاتورة مورد" in typeLabel -> "/app/purchasing/invoices" to "فواتير الموردين"
    "فاتورة" in typeLabel -> "/app/sales/invoicing" to "فواتير البيع"
    "إذن" in typeLabel -> "/app/sales/delivery-notes" to "أذون التسليم"
    "سند" in typeLabel -> "/app/finance/payments" to "السندات"
    "أمر شراء" in typeLabel -> "/app/purchasing" to "أوامر الشراء"
    else -> "/app" to "بوابة النظام"
}

/**
 * Open uses the path and title passed in by the caller. Share sends the type label and number,
 * then the summary on a second line, which is empty when the summary is blank.
 */
@Composable
internal fun QuickHomeDocContent(
    doc: QuickRecentDoc,
    onOpenWebModule: (path: String, title: String) -> Unit,
    moduleWebPath: String,
    moduleTitle: String,
    context: Context,
) {
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("${doc.typeLabel} ${doc.number}", fontWeight = FontWeight.Bold)
        Text("${doc.statusLabel} · ${doc.date}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // A blank summary adds no row, so the card shrinks to the heading and status line.
        if (doc.summary.isNotBlank()) Text(doc.summary, fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { onOpenWebModule(moduleWebPath, moduleTitle) }) { Text("فتح") }
            OutlinedButton(onClick = { shareVoucherText(context, "${doc.typeLabel} ${doc.number}\n${doc.summary}") }) { Text("مشاركة") }
        }
    }
}

/** Hands a voucher's text to another app (messaging, mail) through the system's share sheet. */
internal fun shareVoucherText(context: Context, text: String) {
    // A plain-text ACTION_SEND lets any app that accepts shared text receive the voucher.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // createChooser shows the app picker on every share instead of reusing a default app.
    // FLAG_ACTIVITY_NEW_TASK lets the call start the activity from a Context that is not an
    // Activity.
    context.startActivity(Intent.createChooser(send, "مشاركة").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
