/*
 * Reads items at index and applies contentType, whose result may be null; with NullItemKey every
 * index yields null.
 */
package com.example.ui.screens

/** Maps a lazy list index to the content type of the item at that index. */
class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
