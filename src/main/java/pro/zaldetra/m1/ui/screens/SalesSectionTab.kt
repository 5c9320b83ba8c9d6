/*
 * Enumerates exactly two sales section values: orders and invoices.
 */
package pro.zaldetra.m1.ui.screens

internal enum class SalesSectionTab { ORDERS, INVOICES }
