/*
 * Opens the idea's location in an external map app, and falls back to the normal idea click when
 * it can't.
 */
package com.example.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.example.core.model.SourcingIdea

class OpenMapClick(
    private val idea: SourcingIdea,
    private val context: Context,
    private val onIdeaClick: (SourcingIdea) -> Unit,
) : () -> Unit {
    override fun invoke() {
        try {
            // `Uri.encode` escapes the commas and spaces, so a location such as "Main Road, Dhaka"
            // stays a single `q` value.
            val query = Uri.encode("${idea.exactLocation}, ${idea.district}, Bangladesh")
            val mapUri = Uri.parse("geo:0,0?q=$query")
            val intent = Intent(Intent.ACTION_VIEW, mapUri)
            context.startActivity(intent)
        } catch (e: Exception) {
            onIdeaClick(idea)
        }
    }
}
