/*
 * Moshi-parsed single-blog reply whose blog may arrive under blog, data or item; the item getter
 * picks one and fills its adminIdeaId.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SingleBlogResponse(
    @param:Json(name = "success")   val success: Boolean = true,
    @param:Json(name = "message")   val message: String? = null,
    @param:Json(name = "blog")      val blog: BlogItem? = null,
    @param:Json(name = "data")      val data: BlogItem? = null,
    @param:Json(name = "item")      val rawItem: BlogItem? = null,
    @param:Json(name = "adminIdeaId") val adminIdeaId: String? = null
) {
    val item: BlogItem? get() {
        // First non-null wins: blog, then data, then item.
        val base = blog ?: data ?: rawItem
        // base-এর adminIdeaId blank থাকলে
        // SingleBlogResponse-এর top-level adminIdeaId সেট করো
        return if (base != null && base.adminIdeaId.isNullOrBlank() && !adminIdeaId.isNullOrBlank()) {
            base.copy(adminIdeaId = adminIdeaId)
        } else {
            // Also returns null when no key held a blog.
            base
        }
    }
}
