/*
 * Indexes items, then applies key; an index outside items throws from list access.
 */
package com.example.ui.screens

/** Maps a lazy list index to the key of the item at that index. */
class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
