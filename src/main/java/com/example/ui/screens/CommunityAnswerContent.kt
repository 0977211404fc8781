/*
 * Renders one community answer as a header row identifying the author, followed by the answer
 * body. Tapping anywhere in the header passes the author's id, display name and avatar to the
 * caller's callback. Nothing here holds state, so the card is drawn purely from the
 * CommunityAnswer passed in.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.model.CommunityAnswer
import com.example.ui.components.AuthorAvatar
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.emeraldLight
import com.example.ui.theme.textMutedLight

/**
 * Content of an answer card: a clickable author header (avatar, name, role badge, date)
 * followed by the answer text.
 */
@Composable
internal fun ColumnScope.CommunityAnswerContent(
    onAuthorClick: (String, String, String?) -> Unit,
    answer: CommunityAnswer
) {
    // The 14dp padding applies on every side, so the header and body share the same inset from the
    // card edge.
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Arguments go in the order id, name, avatar, as the profile navigation reads
                    // them. Because the clickable covers the whole row, a tap on the avatar, name,
                    // badge or date all fire it.
                    onAuthorClick(
                        answer.effectiveAuthorId,
                        answer.authorDisplayName,
                        answer.authorDisplayAvatar
                    )
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            AuthorAvatar(answer.authorDisplayName, answer.authorDisplayAvatar, 28.dp, 12.sp)
            Spacer(Modifier.width(8.dp))
            // The weight lets this column take whatever width is left after the 28dp avatar and
            // the 8dp spacer.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Limiting the name to one line keeps the role badge beside it rather than
                    // letting a long name push it down.
                    Text(
                        text = answer.authorDisplayName,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(4.dp))
                    // Clipping comes before background so the emerald fill gets the rounded
                    // corners, and the padding comes after background so the space sits inside the
                    // fill.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(emeraldLight)
                            .padding(horizontal = 4.dp, vertical = 1.dp)
                    ) {
                        Text(
                            text = answer.authorDisplayRole,
                            color = emeraldDark,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                // The timestamp is shown exactly as stored, with no date formatting applied here.
                Text(
                    text = answer.createdAt,
                    color = textMutedLight,
                    fontSize = 10.sp
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // The body has no line limit, so long answers make the card taller, and the 19sp line
        // height gives 13sp text extra spacing between lines.
        Text(
            text = answer.content,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            lineHeight = 19.sp
        )
    }
}
