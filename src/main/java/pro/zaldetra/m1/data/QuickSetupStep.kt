/*
 * One step of setting up a new company.
 */
package pro.zaldetra.m1.data

data class QuickSetupStep(
    val step: Int,
    val title: String,
    val hint: String,
    val isDone: Boolean,
)
