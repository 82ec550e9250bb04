package com.braribex.premium.ui

import android.content.DialogInterface
import android.widget.EditText

import com.braribex.premium.data.CompanySettingsData

/**
 * Forwards the dialog's button press, with the eight input fields and this activity, to
 * saveCompanyProfileConfirmed.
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
        AppSettingsActivity.saveCompanyProfileConfirmed(
            data, input1, input2, input3, input4, input5, input6, input7, input8, activity, dialog, which
        )
    }
}
