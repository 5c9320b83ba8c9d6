/*
 * What a notification is about.
 */
package pro.zaldetra.m1.data

enum class NotificationType {
    INFO,
    APPROVAL,
    ALERT,
}
