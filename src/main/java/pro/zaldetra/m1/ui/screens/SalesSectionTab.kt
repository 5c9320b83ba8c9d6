/*
 * Enumerates exactly two sales section values: orders and invoices.
 */
package pro.zaldetra.m1.ui.screens

private enum class SalesSectionTab { ORDERS, INVOICES }
