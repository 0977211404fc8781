/*
 * A key function that returns null for every item.
 */
package com.example.ui.screens

val NoItemKey: (Any?) -> Nothing? = { null }
