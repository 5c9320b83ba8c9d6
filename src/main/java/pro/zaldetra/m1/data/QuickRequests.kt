/*
 * The fast path (the quick tab): its payload, its actions, and what its forms create on the way
 * (a party, a catalog item, a signed proof attached to its party or document).
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

suspend fun ApiClient.fetchQuick(): Result<QuickData> =
    requestJson("GET", "/api/quick", null, "تعذر تحميل المسار السريع").map { parseQuickData(it) }

suspend fun ApiClient.runQuickAction(action: String, payload: JSONObject): Result<QuickResult> =
    requestJson("POST", "/api/quick/$action", payload, "تعذر تنفيذ العملية").map { describeQuickResult(action, it) }

/** kind is CUSTOMER or SUPPLIER. */
suspend fun ApiClient.createParty(kind: String, name: String, phone: String): Result<PartyOption> =
    requestJson("POST", "/api/parties", JSONObject().put("kind", kind).put("name", name).put("phone", phone), "تعذر إضافة الطرف")
        .map { it.toPartyOption() }

suspend fun ApiClient.createCatalogItem(name: String, unitCode: String, unitName: String, minimumPrice: Double?): Result<InventoryItem> =
    requestJson(
        "POST", "/api/catalog/items",
        JSONObject().put("name", name).put("unitCode", unitCode).put("unitName", unitName).put("minimumPrice", minimumPrice ?: JSONObject.NULL),
        "تعذر إضافة الصنف",
    ).map { it.toInventoryItem() }

/** Joins an uploaded attachment to the party (and, for a delivery, the vehicle) it proves. */
suspend fun ApiClient.linkAttachment(attachmentId: String, link: JSONObject): Result<Unit> =
    requestJson("POST", "/api/attachments/$attachmentId/link", link, "تعذر ربط المرفق").map { }
