/*
 * A newer version of the app offered by the server.
 */
package pro.zaldetra.m1.data

data class AppUpdateInfo(
    val latestVersionName: String,
    val currentVersionName: String,
    val downloadUrl: String,
    val mandatory: Boolean,
    val notes: String?,
)
