/*
 * The app's tabs, each with the Arabic title the top bar shows. RoleAccess.canOpen and
 * ZaldetraAppBody cover every constant, so a new tab needs a branch in both.
 */
package pro.zaldetra.m1.ui

enum class AppNavTab(val titleArabic: String) {
    DASHBOARD("الرئيسية"),
    QUICK("المسار السريع"),
    DEALS("الصفقات والربحية"),
    CHART_OF_ACCOUNTS("شجرة المصروفات والإيرادات"),
    ADVISOR("المستشار المالي"),
    SALES("أوامر التوريد والمبيعات"),
    PURCHASING("المشتريات والموردون"),
    INVENTORY("المخازن والأصناف"),
    FINANCE("المالية والخزينة"),
    DOCUMENT_SCAN("مسح المستندات"),
    WEB_MODULE("بوابة النظام"),
    COLLAB("التواصل الميداني"),
    HELP("الدليل والمساعدة"),
    PLANT_SETUP("إعداد المصنع"),
    PRODUCTION_ORDERS("أوامر الإنتاج"),
    PRODUCTION_STANDARDS("معايير الإنتاج"),
    QUALITY("الجودة"),
    SCRAP_SCALE("ميزان الخردة"),
    CONTROL_ROOM("غرفة التحكم"),
    TANKS_PACKS("الخزانات والعبوات"),
    MAINTENANCE("الصيانة"),
    HSE("السلامة والصحة المهنية"),
}
