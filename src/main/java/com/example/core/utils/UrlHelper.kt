/*
 * Shares an idea through the system share sheet: its title, place, prices and a link to its page.
 */
package com.example.core.utils

import android.content.Context
import android.content.Intent
import com.example.core.model.SourcingIdea

object UrlHelper {
    /** The idea's page on the site, by slug when it has one, else by displayId. */
    fun ideaUrl(idea: SourcingIdea): String =
        "https://www.tradeportal.example/ideas/" + (idea.slug?.takeIf { it.isNotBlank() } ?: idea.displayId)

    fun shareIdea(context: Context, idea: SourcingIdea) {
        val text = "${idea.title}\n${idea.exactLocation}, ${idea.district}\n" +
            "${idea.wholesalePrice} → ${idea.retailPrice} (${idea.unit})\n${ideaUrl(idea)}"
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, idea.title)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // The chooser is started from a context that may not be an activity.
        context.startActivity(Intent.createChooser(send, idea.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
