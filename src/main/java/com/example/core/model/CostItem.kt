/*
 * One named cost and its amount, read and written through a generated Moshi adapter.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CostItem(
    @Json(name = "item") val item: String = "",
    @Json(name = "amount") val amount: Double = 0.0
)
