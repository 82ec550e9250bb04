/*
 * Groups invoice appearance and payment details: shop names, titles, contact, banking and display
 * options.
 */
package com.braribex.premium.data

/**
 * The Boolean fields are on/off switches, and khrExchangeRate sits beside the enableKhrTotal
 * switch.
 */
data class InvoiceSettingsData(
    val shopNameKh: String,
    val shopNameEn: String,
    val invoiceTitleKh: String,
    val invoiceTitleEn: String,
    val phone: String,
    val vatTin: String,
    val enableKhrTotal: Boolean,
    val khrExchangeRate: Double,
    val bankName: String,
    val accountName: String,
    val accountNumber: String,
    val paymentTerms: String,
    val footerNotesEn: String,
    val showSku: Boolean,
    val showTax: Boolean,
    val showSignature: Boolean
)
