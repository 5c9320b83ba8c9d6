/*
 * The plant's operations: the control room (readings, simulated ticks, manual readings, alarms),
 * tanks and finished packs, maintenance (work orders, machine hours) and HSE events.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/**
 * isNull is true for an absent key as well as for JSON null, so both give null. Any other value
 * goes through optDouble, where a non-number reads as NaN.
 */
private fun JSONObject.dbl(key: String): Double? = if (isNull(key)) null else optDouble(key)

/**
 * Sensor readings on a unit are nullable through dbl. An alarm's value and limit use optDouble
 * without a fallback and read NaN when absent. The fetch, tick, manual reading and acknowledge
 * calls all parse their answer with this, so each returns a whole fresh snapshot.
 */
private fun JSONObject.toSnapshot() = ControlRoomSnapshotDto(
    optJSONArray("units").objects().map { ControlRoomReactorDto(it.optString("id"), it.optString("name"), it.dbl("tempC"), it.dbl("pressureMpa"), it.dbl("ampsL1"), it.optBoolean("isMechanical"), it.optString("zoneCode")) },
    optJSONArray("alarms").objects().map { PlantAlarmDto(it.optString("id"), it.optString("unitName"), it.optString("sensor"), it.optDouble("value"), it.optDouble("limit"), it.optString("state")) },
)

suspend fun ApiClient.fetchControlRoom(): Result<ControlRoomSnapshotDto> =
    requestJson("GET", "/api/plant/control-room", null, "تعذر تحميل غرفة التحكم").map { it.toSnapshot() }

/**
 * The zone and scenario are posted as given, and the answer is the complete snapshot after the
 * tick, so the caller can replace what it shows.
 */
suspend fun ApiClient.controlRoomTick(zoneCode: String, scenario: String): Result<ControlRoomSnapshotDto> =
    requestJson("POST", "/api/plant/control-room/tick", JSONObject().put("zoneCode", zoneCode).put("scenario", scenario), "تعذر تحديث القراءات").map { it.toSnapshot() }

/**
 * A null limit is sent as JSONObject.NULL because put with a null value removes the key; this way
 * the key stays present with an explicit null.
 */
suspend fun ApiClient.manualTelemetry(sensorId: String, assetId: String, value: Double, low: Double?, high: Double?): Result<ControlRoomSnapshotDto> =
    requestJson("POST", "/api/plant/control-room/readings", JSONObject().put("sensorId", sensorId).put("assetId", assetId).put("value", value)
        .put("lowLimit", low ?: JSONObject.NULL).put("highLimit", high ?: JSONObject.NULL), "تعذر تسجيل القراءة").map { it.toSnapshot() }

/**
 * The answer is the snapshot after acknowledging, so the alarm's new state comes back with it.
 */
suspend fun ApiClient.acknowledgeAlarm(alarmId: String, notes: String): Result<ControlRoomSnapshotDto> =
    requestJson("POST", "/api/plant/alarms/$alarmId/acknowledge", JSONObject().put("notes", notes), "تعذر تأكيد الإنذار").map { it.toSnapshot() }

/**
 * The pair holds the tanks first and the packs second. The values are passed explicitly, so
 * PlantTankDto's defaults never apply, and a missing number reads NaN.
 */
suspend fun ApiClient.fetchTanksAndPacks(): Result<Pair<List<PlantTankDto>, List<FinishedPackUnitDto>>> =
    requestJson("GET", "/api/plant/tanks-packs", null, "تعذر تحميل الخزانات").map { j ->
        j.optJSONArray("tanks").objects().map { PlantTankDto(it.optString("id"), it.optString("name"), it.optDouble("levelCm"), it.optDouble("volumeLiters"), it.optDouble("capacityLiters")) } to
            j.optJSONArray("packs").objects().map {
                // Item, bay and order number are nullable, and bagNumber reads 0 when absent.
                FinishedPackUnitDto(it.optString("id"), it.optString("qrCode"), it.optInt("bagNumber"), it.optNonNullString("itemName"), it.optDouble("netKg"),
                    it.optNonNullString("bayName"), it.optString("status"), it.optNonNullString("orderNumber"))
            }
    }

/**
 * The call returns Unit, so the tank's new level and volume appear only after fetching the tanks
 * again.
 */
suspend fun ApiClient.tankDip(tankId: String, dipCm: Double, kind: String): Result<Unit> =
    requestJson("POST", "/api/plant/tanks/$tankId/dips", JSONObject().put("dipCm", dipCm).put("kind", kind), "تعذر تسجيل المنسوب").map { }

/**
 * Posts one pack with its net and tare weights, and only success or failure comes back.
 */
suspend fun ApiClient.carbonPack(orderId: String, itemId: String, batchCode: String, netKg: Double, tareKg: Double): Result<Unit> =
    requestJson("POST", "/api/plant/packs", JSONObject().put("orderId", orderId).put("itemId", itemId).put("batchCode", batchCode).put("netKg", netKg).put("tareKg", tareKg), "تعذر تسجيل الشيكارة").map { }

suspend fun ApiClient.fetchMaintenance(): Result<MaintenanceDataResponse> =
    requestJson("GET", "/api/plant/maintenance", null, "تعذر تحميل الصيانة").map { j ->
        MaintenanceDataResponse(
            j.optJSONArray("workOrders").objects().map { WorkOrderDto(it.optString("id"), it.optString("number"), it.optString("assetName"), it.optString("title"), it.optString("priority"), it.optString("status")) },
            j.optJSONArray("machines").objects().map { MachineHoursDto(it.optString("id"), it.optString("name"), it.optDouble("hours")) },
        )
    }

/**
 * The path is appended after "/api/plant/maintenance/" and the body is sent as given, so the
 * caller builds both.
 */
suspend fun ApiClient.maintenanceAction(path: String, body: JSONObject): Result<Unit> =
    requestJson("POST", "/api/plant/maintenance/$path", body, "تعذر تنفيذ إجراء الصيانة").map { }

suspend fun ApiClient.fetchHseEvents(): Result<List<HseEventDto>> =
    requestJson("GET", "/api/plant/hse", null, "تعذر تحميل سجلات السلامة").map { j ->
        j.optJSONArray("events").objects().map {
            // readingValue goes through dbl, so an absent or null reading stays null rather than
            // NaN.
            HseEventDto(it.optString("kind"), it.optString("severity"), it.optString("title"), it.optNonNullString("description"), it.optNonNullString("readingParam"), it.dbl("readingValue"), it.optNonNullString("actions"))
        }
    }

/**
 * The event object is posted unchanged, so the caller supplies every field.
 */
suspend fun ApiClient.sendHseEvent(event: JSONObject): Result<Unit> =
    requestJson("POST", "/api/plant/hse", event, "تعذر تسجيل الحدث").map { }
