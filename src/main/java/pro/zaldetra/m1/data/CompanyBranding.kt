/*
 * The signed-in company's identity; name is its Arabic name.
 */
package pro.zaldetra.m1.data

data class CompanyBranding(
    val companyId: String,
    val nameAr: String,
    val nameEn: String,
    val phone: String?,
    val email: String?,
    val website: String?,
    val address: String?,
    val bio: String?,
    val printFooterNote: String?,
) {
    val name: String get() = nameAr
}
