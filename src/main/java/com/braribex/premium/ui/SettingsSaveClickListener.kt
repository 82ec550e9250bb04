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
    private val input1: EditText,
    private val input2: EditText,
    private val input3: EditText,
    private val input4: EditText,
    private val input5: EditText,
    private val input6: EditText,
    private val input7: EditText,
    private val input8: EditText,
    private val activity: AppSettingsActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val updated = data.copy(
            name = input1.text.toString().trim(),
            phone = input2.text.toString().trim(),
            email = input3.text.toString().trim(),
            website = input4.text.toString().trim(),
            address1 = input5.text.toString().trim(),
            city = input6.text.toString().trim(),
            country = input7.text.toString().trim(),
            taxNumber = input8.text.toString().trim(),
        )
        activity.uiScope.launch { activity.saveCompanyProfile(updated) }
    }
}
