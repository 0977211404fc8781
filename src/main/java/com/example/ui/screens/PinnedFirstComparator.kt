/*
 * Orders blog items so that pinned ones come before unpinned ones.
 */
package com.example.ui.screens

import com.example.core.model.BlogItem

class PinnedFirstComparator<T> : Comparator<BlogItem> {
    /**
     * The arguments are swapped, so `true` sorts first: a pinned, b unpinned gives -1.
     */
    override fun compare(a: BlogItem, b: BlogItem): Int =
        compareValues(b.isPinned, a.isPinned)
}
