/*
 * Turns a non-blank string into a trimmed, URL-encoded header value; null or blank input gives
 * null.
 */
package com.example.core.network

fun String?.safeHeader(): String? {
    if (this.isNullOrBlank()) return null
    return try {
        java.net.URLEncoder.encode(this.trim(), "UTF-8").replace("+", "%20")
    } catch (e: Exception) {
        this.filter { it.code in 32..126 }
    }
}
