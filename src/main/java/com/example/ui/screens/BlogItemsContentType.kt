/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.example.ui.screens

private object BlogItemsContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
