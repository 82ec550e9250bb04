package com.braribex.premium.data

data class ExpenseMonthTab(
    val key: String,
    val label: String
)
