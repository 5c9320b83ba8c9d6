/*
 * Turns the fast-path JSON payload into typed screen data and turns action responses into short
 * Arabic summaries. parseQuickData reads the top-level lists itself and hands each optional block
 * to its own parser. Most of those parsers catch every exception and return null, so one malformed
 * block never drops the rest. The daily context parser returns an empty object instead.
 * describeQuickResult builds the message, document lines, pending reasons, alerts, ids and
 * accounting previews from one response. Both public functions take a JSONObject that is already
 * parsed and keep no shared state.
 */
package pro.zaldetra.m1.data

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Null-tolerant view of a JSON array as a list of objects, so every caller can chain directly on
 * optJSONArray. A missing array gives an empty list, and elements that are not objects (numbers,
 * strings, nulls) are dropped by mapNotNull. Positions in the result therefore need not match
 * indexes in the source array.
 */
internal fun JSONArray?.objects(): List<JSONObject> {
    if (this == null) return emptyList()
    return (0 until length()).mapNotNull { optJSONObject(it) }
}

/**
 * Divides minor units by 100.0 and formats with thousands grouping and two decimals. Locale.US
 * keeps the separators as comma and period on every device; 123456 becomes "1,234.56" and -250
 * becomes "-2.50".
 */
private fun egp(minor: Long): String = String.format(Locale.US, "%,.2f", minor / 100.0)

fun parseQuickData(j: JSONObject): QuickData {
    // optBoolean defaults to false, so a missing or non-boolean "enabled" key also yields a
    // disabled result, and nothing else in the payload is read.
    if (!j.optBoolean("enabled")) return QuickData(false)
    val isPlant = j.optBoolean("isPlant", false)
    val actions = try {
        j.optJSONArray("actions").objects().map { o ->
            QuickActionDef(o.optString("key"), o.optString("labelAr"))
        }.filter { it.key.isNotBlank() }
    } catch (e: Exception) {
        emptyList()
    }.ifEmpty {
        listOf(
            QuickActionDef("sale", "إذن صرف وتسليم عميل"),
            QuickActionDef("purchase", "محضر استلام بضاعة من مورد"),
            QuickActionDef("in", "سند قبض وتحصيل نقدية"),
            QuickActionDef("out", "سند صرف وسداد مصروف/مورد"),
            QuickActionDef("photo", "أرشفة ومسح مستند (OCR)"),
            QuickActionDef("pending_approvals", "طلبات الاعتماد المعلّقة"),
        )
    }
    // Local helper shared by customers, suppliers and sites; each list falls back to empty
    // independently, and missing id or name fields become empty strings.
    fun parties(key: String) = try {
        j.optJSONArray(key).objects().map { o -> QuickParty(o.optString("id"), o.optString("name")) }
    } catch (e: Exception) {
        emptyList()
    }
    // كل قسم اختياري — لا يُسقط القسم الأب لو تغيّر شكل حقل (البقية تُقرأ).
    val pulse = parsePulse(j)
    // Each block parser handles its own failure, so the call order here does not matter and none
    // of them can throw into this function.
    val home = parseHome(j)
    val plant = parsePlantContext(j)
    val completion = parseCompletion(j)
    val dailyContext = parseDailyContext(j)
    // نسبة ضريبة القيمة المضافة؛ القيمة خارج 0..100 تعود إلى 14.
    val rawVat = j.optInt("vatRatePct", 14)
    // Keeps only whole percentages from 0 to 100 inclusive. For example, 150 or -5 become 14,
    // while 0 stays 0, so a zero rate is respected.
    val vatRate = if (rawVat in 0..100) rawVat else 14
    // Each wallet's display name joins the name and the handle in parentheses; name "A" with
    // handle "b" gives "A (b)".
    val wallets = try {
        j.optJSONArray("wallets").objects().map { o ->
            QuickParty(o.optString("id"), "${o.optString("name")} (${o.optString("handle")})")
        }
    } catch (e: Exception) {
        emptyList()
    }
    return QuickData(
        enabled = true, isPlant = isPlant, vatRatePct = vatRate, actions = actions,
        home = home, pulse = pulse, plantContext = plant,
        dailyContext = dailyContext, wallets = wallets,
        customers = parties("customers"), suppliers = parties("suppliers"), sites = parties("sites"),
        stock = try {
            // A missing or non-numeric qty reads as 0.0 rather than failing the stock list.
            j.optJSONArray("stock").objects().map { o ->
                QuickStock(o.optString("itemId"), o.optString("itemName"), o.optString("siteId"), o.optDouble("qty", 0.0))
            }
        } catch (e: Exception) {
            emptyList()
        },
        items = try {
            j.optJSONArray("items").objects().map { o -> QuickItem(o.optString("itemId"), o.optString("itemName")) }
        } catch (e: Exception) {
            emptyList()
        },
        openInvoices = try {
            // remainingMinor stays in minor units here; a missing value reads as 0.
            j.optJSONArray("openInvoices").objects().map { o ->
                QuickOpenInvoice(o.optString("id"), o.optString("number"), o.optString("partyId"), o.optLong("remainingMinor"))
            }
        } catch (e: Exception) {
            emptyList()
        },
        completion = completion,
    )
}

/** يحلّل نبض المصنع — كتلة اختيارية داخل الحمولة. */
private fun parsePulse(j: JSONObject): QuickPulse? = try {
    // A missing or non-object "pulse" key gives null before any lines are built; any later
    // exception also gives null through the catch.
    val o = j.optJSONObject("pulse") ?: return null
    // Unknown kinds fall through to the manager branch of the when below, yet the raw kind string
    // is still what the result carries.
    val kind = o.optString("kind", "manager")
    val lines = mutableListOf<String>()
    // Each branch fills lines from its own fields only. A clerk without "todayTickets" and a tech
    // without "openWorkOrders" still produce a pulse: the clerk's has no lines and the tech's has
    // one line with count 0.
    when (kind) {
        "clerk" -> o.optJSONObject("todayTickets")?.let { t ->
            lines += "${t.optInt("count")} تذكرة اليوم · صافي ${t.optInt("netKg")} كجم · مستحق ${t.optInt("payableKg")} كجم"
        }
        "tech" -> lines += "${o.optJSONArray("openWorkOrders").objects().size} أمر صيانة مفتوح"
        "operator" -> {
            // The operator view always produces at least one line: one per running order, or a
            // single placeholder line when the array is empty or missing.
            val running = o.optJSONArray("runningOrders").objects()
            if (running.isEmpty()) lines += "لا توجد أوامر إنتاج جارية حالياً"
            else running.forEach { r ->
                lines += "${r.optString("orderNumber")} · ${r.optInt("inputKg")} كجم · منذ ${r.optInt("elapsedMinutes")} د"
            }
        }
        else -> { // manager
            // The critical-alerts line appears only for a positive count; zero, negative or
            // missing counts add nothing.
            val critical = o.optInt("criticalAlertsCount", 0)
            if (critical > 0) lines += "تنبيهات حرجة مفتوحة: $critical"
            o.optJSONObject("mainOutputYield")?.let { y ->
                lines += "عائد ${y.optString("itemName")}: ${y.optDouble("actualPct", 0.0)}% مقابل ${y.optDouble("expectedPct", 0.0)}%"
            }
            // Doubles are printed with Kotlin's default toString, so a loss of 3 shows as "3.0"
            // rather than a fixed number of decimals.
            lines += "الفاقد اليوم: ${o.optDouble("lossPct", 0.0)}% (${o.optInt("lossKg", 0)} كجم)"
            lines += "التوقف: ${o.optDouble("downtimeHours", 0.0)} ساعة · الخامة: ${o.optDouble("tonsIn", 0.0)} طن"
        }
    }
    // The pulse title is fixed text, and an empty lines list is still returned as a valid pulse.
    QuickPulse(
        kind = kind,
        titleAr = "نبض المصنع اليوم",
        lines = lines,
    )
} catch (e: Exception) {
    null
}

/** يحلّل شريط الموظّف ومهامه. */
private fun parseHome(j: JSONObject): QuickHome? = try {
    // Any exception while reading the strip or the three lists below discards the whole home block
    // as null.
    val o = j.optJSONObject("home") ?: return null
    val strip = o.optJSONObject("strip")?.let { s ->
        QuickStrip(
            title = s.optString("title"),
            cards = s.optJSONArray("cards").objects().map { c ->
                QuickStripCard(
                    label = c.optString("label"), value = c.optString("value"),
                    hint = c.optString("hint"), highlight = c.optBoolean("highlight", false),
                )
            },
        )
    }
    // recentDocs is filled from the "myRecentDocuments" key, not from a key named after the field.
    QuickHome(
        role = o.optString("role"),
        isPlant = o.optBoolean("isPlant", false),
        isEmptyCompany = o.optBoolean("isEmptyCompany", false),
        strip = strip,
        setupSteps = o.optJSONArray("setupSteps").objects().map { s ->
            QuickSetupStep(
                step = s.optInt("step"), title = s.optString("title"),
                hint = s.optString("hint"), isDone = s.optBoolean("isDone", false),
            )
        },
        neededNow = o.optJSONArray("neededNow").objects().map { n ->
            QuickNeededItem(
                id = n.optString("id"), kind = n.optString("kind"),
                title = n.optString("title"), subtitle = n.optString("subtitle"),
                badge = n.optString("badge"), actionKey = n.optString("actionKey"),
            )
        },
        recentDocs = o.optJSONArray("myRecentDocuments").objects().map { d ->
            QuickRecentDoc(
                id = d.optString("id"), typeLabel = d.optString("typeLabel"),
                number = d.optString("number"), statusLabel = d.optString("statusLabel"),
                date = d.optString("date"), summary = d.optString("summary"),
            )
        },
    )
} catch (e: Exception) {
    null
}

/** يحلّل سياق تشغيل الإنتاج — يُقرأ كاملاً أو لا يُقرأ. */
private fun parsePlantContext(j: JSONObject): QuickPlantContext? = try {
    val o = j.optJSONObject("plantContext") ?: return null
    // defaults may be absent; each default id below then becomes an empty string through orEmpty
    // rather than null.
    val d = o.optJSONObject("defaults")
    // المعايير بعوائدها المتوقّعة لكل مخرج.
    val standards = o.optJSONArray("standards").objects().map { s ->
        QuickStandardDetail(
            id = s.optString("id"), code = s.optString("code"), name = s.optString("name"),
            inputItemId = s.optString("inputItemId"), status = s.optString("status"),
            outputs = s.optJSONArray("outputs").objects().map { t ->
                QuickStandardOutput(
                    itemId = t.optString("itemId"), itemName = t.optString("itemName"),
                    expectedYieldPct = t.optInt("expectedYieldBps") / 100.0,
                )
            },
        )
    }
    // draftStandards is derived from the parsed standards rather than a separate key, keeping only
    // those whose status is exactly "draft".
    QuickPlantContext(
        warehouseSiteId = d?.optString("warehouseSiteId").orEmpty(),
        plantSiteId = d?.optString("plantSiteId").orEmpty(),
        defaultStandardId = d?.optString("standardId").orEmpty(),
        defaultReactorId = d?.optString("reactorAssetId").orEmpty(),
        defaultShiftCode = d?.optString("shiftCode").orEmpty(),
        standards = o.optJSONArray("activeStandards").objects().map {
            // Labels joining code and name follow the same pattern used for draftStandards, so the
            // two lists show a standard the same way.
            QuickParty(it.optString("id"), "${it.optString("code")} — ${it.optString("name")}")
        },
        reactors = o.optJSONArray("reactors").objects().map { QuickParty(it.optString("id"), it.optString("name")) },
        machines = o.optJSONArray("machines").objects().map { QuickParty(it.optString("id"), it.optString("name")) },
        openOrders = o.optJSONArray("openOrders").objects().map {
            // openOrders is read twice, here as labelled choices and below as orderDetails
            // details. Both map the same filtered list, so the two results share length and order.
            QuickParty(it.optString("id"), "${it.optString("orderNumber")} (${it.optInt("inputKg")} كجم)")
        },
        openWorkOrders = o.optJSONArray("openWorkOrders").objects().map {
            QuickParty(it.optString("id"), "${it.optString("woNumber")} — ${it.optString("title")}")
        },
        openAlerts = o.optJSONArray("openAlerts").objects().map { QuickParty(it.optString("id"), it.optString("title")) },
        standardDetails = standards,
        // تفاصيل أوامر الإنتاج المفتوحة — من المصفوفة نفسها.
        orderDetails = o.optJSONArray("openOrders").objects().map { x ->
            QuickOrderOutputDetail(
                orderId = x.optString("id"), orderNumber = x.optString("orderNumber"),
                standardId = x.optString("standardId"), inputKg = x.optInt("inputKg"),
                status = x.optString("status"),
            )
        },
        // المعايير بانتظار الاعتماد (حالة draft).
        draftStandards = standards.filter { it.status == "draft" }
            .map { QuickParty(it.id, "${it.code} — ${it.name}") },
        plantSites = o.optJSONArray("plantSites").objects().map { QuickParty(it.optString("id"), it.optString("name")) },
        warehouseSites = o.optJSONArray("warehouseSites").objects().map { QuickParty(it.optString("id"), it.optString("name")) },
        bays = o.optJSONArray("bays").objects().map { QuickParty(it.optString("id"), it.optString("name")) },
        shifts = o.optJSONArray("shifts").objects().map { QuickParty(it.optString("code"), it.optString("nameAr")) },
    )
} catch (e: Exception) {
    // A failure anywhere in the plant block, including a single bad standard output, makes the
    // whole context null.
    null
}

/** يحلّل صندوق المهام — يُقرأ كاملاً أو لا يُقرأ. */
private fun parseCompletion(j: JSONObject): QuickCompletion? = try {
    val o = j.optJSONObject("completion") ?: return null
    // The counts object is optional; when it is absent, every term of totalCount below falls back
    // to 0.
    val c = o.optJSONObject("counts")
    val staleOrders = o.optJSONArray("staleOrders").objects().map { s ->
        QuickNamed(
            id = s.optString("id"), number = s.optString("orderNumber"),
            hint = "قيد التشغيل منذ ${s.optDouble("elapsedHours", 0.0)} ساعة",
        )
    }
    // The item id comes from the order's id, so several held outputs of one order share the same
    // id.
    val qcHold = o.optJSONArray("qcHoldOutputs").objects().map { q ->
        QuickNamed(
            id = q.optString("orderId"),
            number = "${q.optString("orderNumber")} · ${q.optString("itemName")}",
            hint = "محجوز للفحص: ${q.optInt("heldKg")} كجم",
        )
    }
    val unpaid = o.optJSONArray("unpaidTickets").objects().map { t ->
        QuickNamed(
            id = t.optString("id"), number = "${t.optString("ticketNumber")} · ${t.optString("supplierName")}",
            hint = "المستحق: ${t.optInt("payableKg")} كجم",
        )
    }
    // التنبيهات غير المستلمة لي.
    val myAlerts = o.optJSONArray("myUnacknowledgedAlerts").objects().map { a ->
        QuickNamed(id = a.optString("id"), number = a.optString("title"), hint = a.optString("message"))
    }
    // الحقول اختيارية — الناقص يُقرأ بالصفر/فارغ.
    val alertDays = o.optInt("alertDays", 3)
    // The hint gets a late marker only when "late" is true; alertDays above defaults to 3 when the
    // key is absent.
    val uninvoiced = o.optJSONArray("uninvoiced").objects().map { u ->
        QuickNamed(
            id = u.optString("id"), number = "${u.optString("number")} · ${u.optString("partyName")}",
            hint = "منذ ${u.optInt("ageDays")} يوم${if (u.optBoolean("late")) " · متأخر" else ""}",
        )
    }
    // Unlike the draft hints, remainingMinor is kept as a raw minor-unit number for later
    // formatting or arithmetic.
    val onAccount = o.optJSONArray("onAccount").objects().map { x ->
        QuickOnAccount(
            settlementId = x.optString("id"),
            voucherNumber = x.optString("voucherNumber"),
            kind = x.optString("kind"),
            partyId = x.optString("partyId"),
            partyName = x.optString("partyName"),
            remainingMinor = x.optLong("remainingMinor"),
        )
    }
    // المسودات — فواتير البيع والشراء في قائمة واحدة.
    val draftSales = o.optJSONArray("draftInvoices").objects().map { d ->
        QuickNamed(
            id = d.optString("id"), number = "فاتورة بيع ${d.optString("number")}",
            hint = "${egp(d.optLong("totalMinor"))} ج.م",
        )
    }
    // Sales drafts and supplier drafts are concatenated into draftDocs below, with all sales
    // drafts first.
    val draftPurchases = o.optJSONArray("draftSupplierInvoices").objects().map { d ->
        QuickNamed(
            id = d.optString("id"), number = "فاتورة مورد ${d.optString("number")}",
            hint = "${egp(d.optLong("totalMinor"))} ج.م",
        )
    }
    // Only two kinds get fixed labels; any other kind string is shown as received. The hint keeps
    // the first ten characters of createdAt, and a shorter string is kept whole.
    val selfApprovals = o.optJSONArray("selfApprovals").objects().map { s ->
        val kind = when (s.optString("kind")) {
            "sales_invoice" -> "فاتورة بيع"; "purchase_order" -> "أمر شراء"; else -> s.optString("kind")
        }
        QuickNamed(
            id = s.optString("id"), number = "$kind ${s.optString("number")}",
            hint = s.optString("createdAt").take(10),
        )
    }
    // totalCount adds the eight counters from "counts" and does not use the sizes of the lists
    // parsed here. With lateUninvoiced 2, drafts 3 and the others missing, the total is 5 whatever
    // the arrays contain.
    QuickCompletion(
        alertDays = alertDays,
        uninvoiced = uninvoiced,
        onAccount = onAccount,
        draftDocs = draftSales + draftPurchases,
        selfApprovals = selfApprovals,
        purchasesWithoutComparison = o.optInt("purchasesWithoutComparison"),
        staleOrders = staleOrders, qcHoldOutputs = qcHold, unpaidTickets = unpaid,
        myUnacknowledgedAlerts = myAlerts,
        totalCount = (c?.optInt("lateUninvoiced") ?: 0) + (c?.optInt("onAccount") ?: 0)
            + (c?.optInt("drafts") ?: 0) + (c?.optInt("selfApprovals") ?: 0)
            + (c?.optInt("staleOrders") ?: 0) + (c?.optInt("qcHoldOutputs") ?: 0)
            + (c?.optInt("unpaidTickets") ?: 0) + (c?.optInt("myUnacknowledgedAlerts") ?: 0),
    )
} catch (e: Exception) {
    null
}

/** يحلّل سياق النموذج اليومي — عند الفشل يعود سياقاً فارغاً. */
private fun parseDailyContext(j: JSONObject): QuickDailyContext = try {
    // Unlike the other block parsers, this one never returns null: a missing block or any
    // exception yields a default QuickDailyContext.
    val o = j.optJSONObject("dailyContext") ?: return QuickDailyContext()
    val pending = o.optJSONObject("pendingApprovals")
    // طلبات الاعتماد المعلّقة من الأنواع الأربعة في قائمة واحدة.
    val pendingApprovals = buildList {
        // When pendingApprovals is missing, the safe call gives a null array, and objects() turns
        // that into an empty list, so each of the four groups is skipped quietly. Items keep the
        // group order: stock corrections, goods returns, bank entries, then parties.
        pending?.optJSONArray("stockCorrections").objects().forEach { c ->
            add(
                QuickPendingApprovalItem(
                    type = "stock_correction",
                    id = c.optString("id"),
                    title = "تصحيح إذن ${c.optString("correctionNumber")} على ${c.optString("sourceNumber")}",
                    subtitle = c.optString("reason"),
                )
            )
        }
        pending?.optJSONArray("goodsReturns").objects().forEach { r ->
            add(
                QuickPendingApprovalItem(
                    type = "goods_return",
                    id = r.optString("id"),
                    title = "مرتجع ${r.optString("returnNumber")} · ${r.optString("partyName")}",
                    subtitle = "${r.optString("sourceNumber")} — ${r.optString("reason")}",
                )
            )
        }
        // Bank statement lines are the only approval type that also carries reconciliationId;
        // their amount is formatted through egp.
        pending?.optJSONArray("bankDraftEntries").objects().forEach { b ->
            add(
                QuickPendingApprovalItem(
                    type = "bank_draft_entry",
                    id = b.optString("id"),
                    title = "سطر كشف بنك: ${b.optString("description")}",
                    subtitle = "${egp(b.optLong("amountMinor"))} ج.م · ${b.optString("lineDate")}",
                    reconciliationId = b.optString("reconciliationId"),
                )
            )
        }
        // Only the exact value "CUSTOMER" gets the customer label; any other partyType, including
        // a missing one, is shown with the supplier label.
        pending?.optJSONArray("parties").objects().forEach { p ->
            add(
                QuickPendingApprovalItem(
                    type = "party",
                    id = p.optString("id"),
                    title = "طرف جديد: ${p.optString("name")}",
                    subtitle = "هاتف: ${p.optString("phone")} · ${if (p.optString("partyType") == "CUSTOMER") "عميل" else "مورد"}",
                )
            )
        }
    }
    // The receipts and delivery-note arrays are read twice, once as id and number pairs and once
    // as full source documents with lines. Missing line quantities read as 0.0.
    fun sourceDocs(key: String) = o.optJSONArray(key).objects().map { d ->
        QuickSourceDoc(
            id = d.optString("id"), number = d.optString("number"),
            lines = d.optJSONArray("lines").objects().map { l ->
                QuickDocLine(l.optString("id"), l.optString("itemId"), l.optString("itemName"), l.optDouble("qty", 0.0))
            },
        )
    }
    QuickDailyContext(
        receipts = o.optJSONArray("recentReceipts").objects()
            .map { QuickParty(it.optString("id"), it.optString("number")) },
        deliveryNotes = o.optJSONArray("recentDeliveryNotes").objects()
            .map { QuickParty(it.optString("id"), it.optString("number")) },
        receiptDocs = sourceDocs("recentReceipts"),
        deliveryNoteDocs = sourceDocs("recentDeliveryNotes"),
        cheques = o.optJSONArray("cheques").objects().map {
            QuickParty(it.optString("id"), "${it.optString("chequeNumber")} — ${it.optString("partyName")}")
        },
        bankAccounts = o.optJSONArray("bankAccounts").objects().map {
            QuickParty(it.optString("id"), "${it.optString("code")} — ${it.optString("name")}")
        },
        pendingApprovals = pendingApprovals,
        correctionReasons = o.optJSONArray("correctionReasons").objects().map { r ->
            QuickParty(r.optString("code"), r.optString("labelAr"))
        },
    )
} catch (e: Exception) {
    QuickDailyContext()
}

/** يلخّص ردّ المسار السريع بالعربية مع أسباب الانتظار والتنبيهات. */
fun describeQuickResult(action: String, j: JSONObject): QuickResult {
    // The result gathers document lines, pending reasons and alert notes for one action response,
    // and picks up the ids from the same JSON in the constructor call below.
    val docs = mutableListOf<String>()
    val docsArr = j.optJSONArray("docs")
    // A non-empty "docs" array takes priority, and the action-specific document objects are then
    // ignored for this list.
    if (docsArr != null && docsArr.length() > 0) {
        for (i in 0 until docsArr.length()) docs += docsArr.optString(i)
    } else if (action == "sale") {
        j.optJSONObject("deliveryNote")?.let { docs += "إذن تسليم ${it.optString("number")}" }
        j.optJSONObject("invoice")?.let {
            // Only an explicit approved true gives the approved label; false or a missing flag
            // shows the invoice as a draft.
            val state = if (it.optBoolean("approved")) "معتمدة" else "مسودة"
            docs += "فاتورة ${it.optString("invoiceNumber")} ($state) بإجمالي ${egp(it.optLong("totalMinor"))} ج.م"
        }
        j.optJSONObject("payment")?.let {
            docs += "سند قبض ${it.optString("voucherNumber")}" +
                (if (it.optBoolean("onAccount")) " تحت الحساب" else "")
        }
    } else if (action == "purchase") {
        j.optJSONObject("purchaseOrder")?.let {
            // The draft suffix is added unless approved is explicitly true.
            docs += "أمر شراء ${it.optString("number")}" + (if (!it.optBoolean("approved")) " (مسودة)" else "")
        }
        j.optJSONObject("receipt")?.let { docs += "إذن استلام ${it.optString("number")}" }
        j.optJSONObject("supplierInvoice")?.let { docs += "فاتورة مورد ${it.optString("number")} (مسودة للمراجعة)" }
    } else if (j.has("voucherNumber")) {
        docs += "سند ${j.optString("voucherNumber")}" + (if (j.optBoolean("onAccount")) " تحت الحساب" else "")
    }
    val pending = mutableListOf<String>()
    j.optJSONArray("pending").objects().forEach { pending += it.optString("reasonAr") }
    val notes = mutableListOf<String>()
    // Each alert becomes one "title: message" line; missing fields leave empty parts around the
    // colon.
    j.optJSONArray("alerts").objects().forEach { a ->
        notes += "${a.optString("title")}: ${a.optString("message")}"
    }
    // Known action keys map to fixed confirmation texts, and any unrecognised key falls back to
    // the generic one.
    val msg = when (action) {
        "sale" -> "تم تسجيل البيع"
        "purchase" -> "تم تسجيل الشراء"
        "in" -> "تم تسجيل التحصيل"
        "out" -> "تم تسجيل السداد"
        "cheque_deposit" -> "تم إيداع الشيكات"
        "cheque_bounce" -> "تم إثبات ارتداد الشيك"
        "cheque_collect" -> "تم تحصيل الشيك"
        "wallet_collect" -> "تم التحصيل بالمحفظة"
        "wallet_pay" -> "تم الدفع بالمحفظة"
        "maintenance_wo" -> "تم حفظ أمر الصيانة"
        "customer_return" -> "تم تسجيل مرتجع العميل"
        "pending_approvals" -> "تم البت في الاعتماد"
        "supplier_return" -> "تم تسجيل مرتجع المورد"
        "start_order" -> "تم بدء أمر الإنتاج"
        "close_order" -> "تم إقفال أمر الإنتاج"
        "approve_standard" -> "تم اعتماد المعيار"
        "meter_reading" -> "تم تسجيل قراءة العداد"
        "quality_result" -> "تم تسجيل فحص الجودة"
        "report_stop" -> "تم تسجيل التوقف"
        "scrap_purchase" -> "تم تسجيل تذكرة الميزان"
        "run_hours_calculator" -> "نتيجة حاسبة الإنتاج بالساعات"
        "bank_statement_photo" -> "تم استيراد مسودة التسوية البنكية"
        "review_alerts" -> "تم تحديث التنبيه"
        "stock_correction" -> "تم إرسال التصحيح للاعتماد"
        else -> "تم التنفيذ"
    }
    return QuickResult(
        title = msg,
        docs = docs,
        pending = pending,
        alerts = notes,
        deliveryNoteId = j.optJSONObject("deliveryNote")?.let {
            // Each id or number tries its primary key, then an alternative key. A value that is
            // still blank becomes null, so callers can test for presence.
            it.optString("id").ifBlank { it.optString("noteId") }
        }?.takeIf { it.isNotBlank() },
        deliveryNoteNumber = j.optJSONObject("deliveryNote")?.optString("number")?.takeIf { it.isNotBlank() },
        invoiceId = j.optJSONObject("invoice")?.let {
            it.optString("invoiceId").ifBlank { it.optString("id") }
        }?.takeIf { it.isNotBlank() },
        invoiceNumber = j.optJSONObject("invoice")?.let {
            it.optString("invoiceNumber").ifBlank { it.optString("number") }
        }?.takeIf { it.isNotBlank() },
        paymentId = j.optJSONObject("payment")?.let {
            // The payment voucher number prefers the payment object's field and otherwise falls
            // back to a top-level voucherNumber, as used by voucher-only responses.
            it.optString("paymentId").ifBlank { it.optString("id") }
        }?.takeIf { it.isNotBlank() },
        voucherNumber = j.optJSONObject("payment")?.optString("voucherNumber")?.takeIf { it.isNotBlank() }
            ?: j.optString("voucherNumber").takeIf { it.isNotBlank() },
        accountingEntries = j.optJSONArray("accountingEntries").objects().map { entry ->
            AccountingEntryPreview(
                stepAr = entry.optString("stepAr"),
                debitAr = entry.optString("debitAr"),
                creditAr = entry.optString("creditAr"),
                amountMinor = entry.optLong("amountMinor", 0),
            )
        }
            // تُسقط القيود الفارغة تماماً.
            .filter { it.stepAr.isNotBlank() || it.debitAr.isNotBlank() || it.creditAr.isNotBlank() },
    )
}
