/*
 * Holds one immutable snapshot of settings: company and invoice data, several option lists and
 * four record counts.
 */
package com.braribex.premium.data

/**
 * locationsCount is stored apart from the locations list, so nothing here keeps the two equal.
 */
data class MobileSettingsOverview(
    val company: CompanySettingsData,
    val invoice: InvoiceSettingsData,
    val pricingSchemes: List<SettingsSchemeInfo>,
    val locations: List<SettingsLocationInfo>,
    val categories: List<AdjustmentCategoryOption>,
    val users: List<SettingsUserInfo>,
    val backups: List<SettingsBackupInfo>,
    val productsCount: Int,
    val customersCount: Int,
    val salesOrdersCount: Int,
    val locationsCount: Int
)
