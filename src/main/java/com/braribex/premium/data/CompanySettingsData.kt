/*
 * Immutable snapshot of company contact, tax and currency details, plus separate decimal-place
 * counts for price, cost, quantity, markup, total and measurement figures.
 */
package com.braribex.premium.data

data class CompanySettingsData(
    val name: String,
    val phone: String,
    val email: String,
    val website: String,
    val address1: String,
    val city: String,
    val country: String,
    val taxNumber: String,
    val currencyCode: String,
    val currencySymbol: String,
    val decimalPlacesPrice: Int,
    val decimalPlacesCost: Int,
    val decimalPlacesQty: Int,
    val decimalPlacesMarkup: Int,
    val decimalPlacesTotal: Int,
    val decimalPlacesMeasurement: Int
)
