/*
 * Routes a tapped settings item to its native dialog, given a loaded settings overview; item keys
 * without a dialog fall back to opening the item's web path.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.MobileSettingsOverview

internal class SettingItemOverviewHandler(
    private val item: AppSettingsActivity.SettingItemDef,
    private val activity: AppSettingsActivity
) : (MobileSettingsOverview) -> Unit {
    override fun invoke(overview: MobileSettingsOverview) {
        // Keys must match exactly, so "backup" opens the backup dialog while any unlisted key
        // opens item.webPath and ignores the overview.
        when (item.key) {
            "company" -> activity.showCompanyProfileDialog(overview)
            "locations" -> activity.showLocationsDialog(overview)
            "users" -> activity.showUsersDialog(overview)
            "invoice" -> activity.showInvoiceCustomizationDialog(overview)
            "backup" -> activity.showBackupDialog(overview)
            "categories" -> activity.showCategoriesDialog(overview)
            "decimals" -> activity.showDecimalPrecisionDialog(overview)
            "import_export" -> activity.showImportExportDialog(overview)
            "pricing" -> activity.showPricingCurrencyDialog(overview)
            else -> activity.openWebPath(item.webPath)
        }
    }
}
