/*
 * Draws the body of an idea card: a header row with a quote mark and stars, then the quote, the
 * name and the district in a padded column. An instance is invoked with the `ColumnScope` of the
 * card it fills, as in `Card { IdeaCardContent(quote, name, district)(this) }`. Its three strings
 * are fixed when it is built, so the same instance always draws the same card.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.amberAccent
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.textMutedLight

class IdeaCardContent(
    private val quote: String,
    private val name: String,
    private val district: String,
) {

    /**
     * Runs as the receiver's content, but lays everything out in its own `Column` rather than
     * through the given scope.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The 12 dp padding on every side keeps the text off the card's edges.
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp)) {
            // `SpaceBetween` pushes the quote mark to the left edge and the stars to the right
            // edge; `Top` lines up their tops.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "\u201C \u201C",
                    color = emeraldDark,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                Row(verticalAlignment = Alignment.Top) {
                    // Always five stars, whatever the idea's data holds.
                    repeat(5) {
                        // A null `contentDescription` marks the stars as decorative, so
                        // accessibility services skip them.
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = amberAccent,
                        )
                    }
                }
            }
            // The quote has no `maxLines`, so the card grows to fit long text.
            Text(
                text = quote,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
                lineHeight = 16.sp,
            )
            // Separates the quote from the name and district below it.
            Spacer(modifier = Modifier.height(8.dp))
            // `maxLines = 1` keeps the name, and the district below it, to a single line each, so
            // card heights stay even.
            Text(
                text = name,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
            Text(
                text = district,
                color = textMutedLight,
                fontSize = 10.sp,
                maxLines = 1,
            )
        }
    }
}
