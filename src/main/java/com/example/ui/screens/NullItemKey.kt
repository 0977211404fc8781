/*
 * Ignores its argument, so every item gets the same null content type.
 */
package com.example.ui.screens

/** Default content type for lazy list items: always null. */
object NullItemKey : (Any?) -> Nothing? {
    override operator fun invoke(it: Any?): Nothing? = null
}
