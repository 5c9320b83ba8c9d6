package pro.zaldetra.m1.ui.screens

// Default contentType lambda for LazyColumn items.
private val DefaultContentType: (Any?) -> Nothing? = { null }
