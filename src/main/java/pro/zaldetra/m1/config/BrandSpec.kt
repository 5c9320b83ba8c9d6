/*
 * One brand profile of the build: names, contact details and the web domain shown on the splash,
 * the top bar and printed documents. A null companyId means the group profile.
 */
package pro.zaldetra.m1.config

data class BrandSpec(
    val code: String,
    val companyId: String?,
    val shortName: String,
    val fullNameAr: String,
    val fullNameEn: String,
    val bio: String,
    val domain: String,
    val website: String,
    val phone: String,
    val email: String,
    val address: String,
    val badgeCode: String,
    val printFooterNote: String,
)
