/*
 * Supported app languages, each pairing a locale code with its display label.
 */
package com.example.core.localization

enum class AppLanguage(val code: String, val label: String) {
    BN("bn", "বাংলা"),
    EN("en", "English")
}
