package com.braribex.premium.data

/** One spec line: main text, optional sub text and an icon name. */
data class ProductPriceSpecRow(
    val main: String,
    val sub: String = "",
    val icon: String = "size",
)
