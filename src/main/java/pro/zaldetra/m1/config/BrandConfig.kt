/*
 * Holds the single brand profile chosen for the build and derives company identity values from it.
 * The `when` runs once, when the object is first accessed, and picks one BrandSpec by the build's
 * brand key.
 * Any unmatched key yields the group profile, whose companyId is null. The helpers turn that null
 * into different fallbacks: an empty string for defaultCompanyId, "group" for companyIdOrGroup and
 * defaultBranding, and true for isGroupMode. A caller switching between these helpers must expect
 * those differing values. Other screens read `current` directly for labels and URLs, as
 * SplashActivity does.
 */
package pro.zaldetra.m1.config

import pro.zaldetra.m1.BuildConfig
import pro.zaldetra.m1.data.CompanyBranding

/**
 * Build-time white-label brand configuration.
 *
 * The brand is chosen by its build key; `companyId == null` means the app
 * operates in "group mode".
 */
object BrandConfig {
    /**
     * The subject is the build's brand key, "moc" in this build, so the "moc" branch is taken. A
     * "renewable" or "remake" build selects those profiles, and any other key gives the group
     * profile with companyId null.
     */
    val current: BrandSpec = when (BuildConfig.BRAND) {
        "renewable" -> BrandSpec(
            code = "renewable",
            companyId = "comp_5",
            shortName = "جرين بلانت",
            fullNameAr = "جرين بلانت تكنولوجي لإعادة التدوير",
            fullNameEn = "Green Plant Technology Co. for Recycling",
            bio = "بوابة تشغيل مصانع إعادة التدوير والوقود البديل • greenplant.example",
            domain = "greenplant.example",
            website = "https://greenplant.example",
            phone = "+201000000001",
            email = "info@greenplant-eg.example",
            address = "مصنع A1:A5، القطاع الصناعي",
            badgeCode = "GRP",
            printFooterNote = "جرين بلانت تكنولوجي لإعادة التدوير • مستند نظامي معتمد",
        )
        "moc" -> BrandSpec(
            code = "moc",
            companyId = "comp_4",
            shortName = "ORB للتوريدات",
            fullNameAr = "ORB للتوريدات العمومية والصناعية",
            fullNameEn = "ORB Industrial & General Supplies",
            bio = "بوابة إدارة التوريدات العمومية والصناعية • orbtrade.example",
            domain = "orbtrade.example",
            website = "https://orbtrade.example",
            phone = "+20 100 000 0000",
            email = "info@orbtrade.example",
            address = "المنطقة الصناعية، مصر",
            badgeCode = "ORB",
            printFooterNote = "شكراً لتعاملكم معنا • جميع المبالغ بالجنيه المصري",
        )
        "remake" -> BrandSpec(
            code = "remake",
            companyId = "comp_6",
            shortName = "TREAD Rubber",
            fullNameAr = "تريد ربر لتدوير الإطارات",
            fullNameEn = "TREAD Rubber — Power in Green",
            bio = "بوابة مصنع TREAD للتدوير الميكانيكي للإطارات • treadrubber.example",
            domain = "treadrubber.example",
            website = "https://treadrubber.example",
            phone = "+20 100 000 0000",
            email = "info@treadrubber.example",
            address = "المنطقة الصناعية، مصر",
            badgeCode = "TRD",
            printFooterNote = "TREAD Rubber — مستند تشغيلي ومالي معتمد",
        )
        else -> BrandSpec(
            code = "group",
            companyId = null,
            shortName = "مجموعة ORB",
            fullNameAr = "منظومة مجموعة ORB",
            fullNameEn = "ORB Group ERP",
            bio = "الإدارة الموحدة للشركات والمصانع والتوريدات • m.portal.example",
            domain = "m.portal.example",
            website = "https://m.portal.example",
            phone = "+20 100 000 0000",
            email = "info@orbtrade.example",
            address = "القاهرة، مصر",
            badgeCode = "ORB",
            printFooterNote = "منظومة مجموعة ORB • جميع المبالغ بالجنيه المصري",
        )
    }

    /** The brand's companyId, or an empty string in group mode. */
    val defaultCompanyId: String
        get() = current.companyId ?: ""

    /** True when the app is operating in group mode (no forced company). */
    fun isGroupMode(): Boolean = current.companyId == null

    /** The brand's companyId. Falls back to "group" in group mode. */
    fun companyIdOrGroup(): String = current.companyId ?: "group"

    /** Builds the default CompanyBranding from the current brand. */
    fun defaultBranding(): CompanyBranding {
        // The companyId fallback here matches companyIdOrGroup and not defaultCompanyId. For
        // example, "comp_4" is used under "moc", and "group" in group mode rather than "". Every
        // other field is copied straight from `current`.
        return CompanyBranding(
            companyId = current.companyId ?: "group",
            nameAr = current.fullNameAr,
            nameEn = current.fullNameEn,
            phone = current.phone,
            email = current.email,
            website = current.website,
            address = current.address,
            bio = current.bio,
            printFooterNote = current.printFooterNote,
        )
    }
}
