/*
 * A horizontally scrolling row of category chips: "all" first, then every slug in
 * ApiConstants.CATEGORY_SLUGS with its icon and translated label. The bar keeps no selection; the
 * caller passes the selected slug and stores what onCategorySelect reports.
 */
package com.example.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Phishing
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Toys
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.constants.ApiConstants
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings

/** The icon shown on a category chip; "all" and unknown slugs get the grid icon. */
private fun categoryIcon(slug: String): ImageVector = when (slug) {
    "clothing-garments" -> Icons.Default.Checkroom
    "food-agro" -> Icons.Default.Restaurant
    "handicrafts-leather" -> Icons.Default.Palette
    "electronics-gadgets" -> Icons.Default.Devices
    "fisheries-seafood" -> Icons.Default.Phishing
    "baby-kids-toys" -> Icons.Default.Toys
    else -> Icons.Default.Apps
}

@Composable
fun CategoryHorizontalBar(
    selectedCategorySlug: String,
    lang: AppLanguage,
    onCategorySelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        for (slug in listOf("all") + ApiConstants.CATEGORY_SLUGS) {
            FilterChip(
                selected = selectedCategorySlug == slug,
                onClick = { onCategorySelect(slug) },
                label = {
                    Text(
                        text = if (slug == "all") AppStrings.allCategories(lang) else AppStrings.translateCategory(slug, lang),
                        fontSize = 11.sp, softWrap = false, maxLines = 1
                    )
                },
                leadingIcon = { Icon(categoryIcon(slug), contentDescription = null, modifier = Modifier.size(16.dp)) }
            )
        }
    }
}
