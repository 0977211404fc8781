/*
 * Holds one ranked district entry; postCount simply returns count under another name.
 */
package com.example.core.model

data class DistrictRankingItem(val rank: Int, val name: String, val division: String, val count: Int, val specialty: String, val isTopTrending: Boolean = false) {
    val postCount: Int get() = count
}
