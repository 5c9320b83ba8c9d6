/*
 * The plant's pulse for today: the reader's kind and the lines shown under the title.
 */
package pro.zaldetra.m1.data

data class QuickPulse(
    val kind: String,
    val titleAr: String,
    val lines: List<String>,
)
