/*
 * Mutable row of name, amount and expression, compared by field values.
 */
package com.braribex.premium.data

data class CashAccountRow(
    var name: String,
    var amount: Double,
    var expr: String
)
