/*
 * Each edit cancels the job held in the shared reference and launches a new search on the
 * activity's scope, keeping one search current.
 */
package com.braribex.premium.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Live search that passes each trimmed query to [searchProductsInto], cancelling the previous one. */
internal class SearchTextWatcher(
    private val searchJob: Ref.ObjectRef<Job?>,
    private val activity: PurchaseOrderDetailActivity,
    private val resultsList: LinearLayout,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Null or blank text gives an empty query, which searches without delay.
        val query = s?.toString()?.trim().orEmpty()
        // A query cancelled during its 220 ms delay never reaches the API.
        searchJob.element?.cancel()
        searchJob.element = activity.uiScope.launch { searchProductsInto(query, activity, resultsList) }
    }
}
