package com.braribex.premium.ui

import android.content.DialogInterface
import android.widget.EditText

import com.braribex.premium.data.CompanySettingsData
import kotlinx.coroutines.launch

/**
 * The company profile dialog's Save: copies the eight input fields (name, phone, email, website,
 * address, city, country, tax number) over data and saves it. The copy keeps every company field
 * the form does not show. Edited values are trimmed.
 */
class SettingsSaveClickListener(
    private val data: CompanySettingsData,
    private val nameInput: EditText,
    private val phoneInput: EditText,
    private val emailInput: EditText,
    private val websiteInput: EditText,
    private val addressInput: EditText,
    private val cityInput: EditText,
    private val countryInput: EditText,
    private val taxNumberInput: EditText,
    private val activity: AppSettingsActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val updated = data.copy(
            name = nameInput.text.toString().trim(),
            phone = phoneInput.text.toString().trim(),
            email = emailInput.text.toString().trim(),
            website = websiteInput.text.toString().trim(),
            address1 = addressInput.text.toString().trim(),
            city = cityInput.text.toString().trim(),
            country = countryInput.text.toString().trim(),
            taxNumber = taxNumberInput.text.toString().trim(),
        )
        activity.uiScope.launch { activity.saveCompanyProfile(updated) }
    }
}
