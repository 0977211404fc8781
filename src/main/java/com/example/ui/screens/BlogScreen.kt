/*
 * The blog list: one card per blog, pinned blogs first, each with its author, read time, views and
 * a like button. A tap on a card opens the blog, and the header button opens the blog form. The
 * screen holds no state; the caller owns the blogs and the liked slugs.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.BlogItem
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.textMutedLight

/**
 * A blog counts as liked when its effectiveSlug is in likedBlogIds; the like button hands that
 * slug to onLikeBlog.
 */
@Composable
fun BlogScreen(
    blogs: List<BlogItem>,
    lang: AppLanguage,
    likedBlogIds: Set<String>,
    onBlogClick: (BlogItem) -> Unit,
    onLikeBlog: (String) -> Unit,
    onWriteBlog: () -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(AppStrings.blogAndGuide(lang), fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Button(onClick = onWriteBlog) { Text(AppStrings.get("write_blog", lang)) }
            }
        }
        items(blogs.sortedWith(PinnedFirstComparator<BlogItem>()), key = { it.effectiveSlug }) { blog ->
            Card(modifier = Modifier.fillMaxWidth().clickable(onClick = BlogItemClick(onBlogClick, blog))) {
                if (blog.isPinned) {
                    Text("📌", modifier = Modifier.padding(start = 14.dp, top = 10.dp))
                }
                BlogCardContent(blog, lang)
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 14.dp, end = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "${blog.authorDisplayName} · ${AppStrings.translateReadTime(blog.displayReadTime, lang)} · 👁 ${blog.effectiveViewsCount}",
                        color = textMutedLight, fontSize = 11.sp, modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = BlogLikeClick(onLikeBlog, blog)) {
                        Icon(
                            if (blog.effectiveSlug in likedBlogIds) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                            contentDescription = "Like", tint = emeraldDark
                        )
                    }
                    Text("${blog.likesCount}", fontSize = 12.sp)
                    Text(AppStrings.get("read_more", lang), color = emeraldDark, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 10.dp))
                }
            }
        }
    }
}
