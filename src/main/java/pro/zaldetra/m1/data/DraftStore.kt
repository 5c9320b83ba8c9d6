/*
 * Persists draft JSON strings in private SharedPreferences, prefixing every key with a company
 * scope so drafts of different companies never collide. All reads and writes go through scopedKey;
 * blank text is never stored or returned, and unparseable JSON loads as null.
 */
package pro.zaldetra.m1.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

class DraftStore(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The id is trimmed and a blank one becomes "default", so companyId " 7 " with KEY_SALES_SHEET
     * gives "7_sales_sheet_draft".
     */
    private fun scopedKey(companyId: String, key: String): String {
        val scope = companyId.trim().ifBlank { "default" }
        return "${scope}_$key"
    }

    fun save(companyId: String, key: String, json: String) {
        // Blank input returns early and leaves any earlier draft in place; clear is the way to
        // remove one.
        if (json.isBlank()) return
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString(scopedKey(companyId, key), json).apply()
    }

    fun saveJson(companyId: String, key: String, obj: JSONObject) {
        save(companyId, key, obj.toString())
    }

    fun load(companyId: String, key: String): String? {
        return prefs.getString(scopedKey(companyId, key), null)?.takeIf { it.isNotBlank() }
    }

    fun loadJson(companyId: String, key: String): JSONObject? {
        val raw = load(companyId, key) ?: return null
        // Malformed text yields null instead of throwing, and the stored string stays.
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    fun clear(companyId: String, key: String) {
        prefs.edit().remove(scopedKey(companyId, key)).apply()
    }

    fun hasDraft(companyId: String, key: String): Boolean = !load(companyId, key).isNullOrBlank()

    companion object {
        private const val PREFS_NAME = "moc_erp_drafts"
        const val KEY_DOCUMENT_SCAN = "document_scan_draft"
        const val KEY_SALES_SHEET = "sales_sheet_draft"
        const val KEY_PO_SHEET = "po_sheet_draft"
        const val KEY_PAYMENT_CUSTOMER = "payment_alloc_customer"
        const val KEY_PAYMENT_SUPPLIER = "payment_alloc_supplier"
    }
}
