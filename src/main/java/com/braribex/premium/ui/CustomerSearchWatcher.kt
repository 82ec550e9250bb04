/*
 * Debounces typing in the customer picker's search field. Each edit cancels the pending search job
 * held in the job Ref, then starts a new one on the activity's uiScope. That job waits 280 ms
 * before filling the picker rows and adapter, so only a pause in typing reaches the API.
 */
package com.braribex.premium.ui

import android.text.Editable
import android.text.TextWatcher
import com.braribex.premium.data.CustomerItem
import com.braribex.premium.databinding.DialogPickerBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class CustomerSearchWatcher(
    private val picker: DialogPickerBinding,
    private val rows: MutableList<CustomerItem>,
    private val adapter: SalesOrderDetailActivity.PickerAdapter,
    private val activity: SalesOrderDetailActivity,
    private val job: Ref.ObjectRef<Job?>,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Null or blank text becomes an empty query, which is still searched.
        val q = s?.toString()?.trim().orEmpty()
        // Debounce: a new keystroke cancels the pending search
        job.element?.cancel()
        job.element = activity.uiScope.launch {
            delay(280)
            activity.searchCustomersInto(picker, q, rows, adapter)
        }
    }
}
