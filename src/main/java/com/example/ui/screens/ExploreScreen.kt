/*
 * Builds the explore screen, where a user narrows a list of sourcing ideas by free-text search,
 * district hub, category, division and profit potential, and reorders it by margin or wholesale
 * price. All filter choices live in local remembered state inside ExploreScreen. Every control
 * writes to that state, and one remembered computation turns the incoming ideas plus those choices
 * into filteredIdeas, which drives both the result count and the card list. Ideas, likes and
 * bookmarks come from the caller, and card taps go back through callbacks instead of being handled
 * here. The advanced filter sheet edits the same state the inline chips use, so both always show
 * the same selection.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.constants.ApiConstants
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.SourcingIdea
import com.example.ui.components.CategoryHorizontalBar
import com.example.ui.theme.EmeraldDark
import com.example.ui.theme.EmeraldLight
import com.example.ui.theme.TextMutedLight

/**
 * Renders the searchable, filterable idea list in the given language. When the sort is newest,
 * ideas are shown in the order received, so the caller decides that order. likedIdeaIds and
 * savedIdeaIds are matched against SourcingIdea.displayId to set each card's like and bookmark state.
 * initialDistrict only seeds the district filter on first composition; its remember has no key, so
 * a different value passed later does not change the current selection. onAuthorClick may be null,
 * and then tapping a card's author does nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreScreen(
    ideas: List<SourcingIdea>,
    lang: AppLanguage,
    likedIdeaIds: Set<String>,
    savedIdeaIds: Set<String>,
    initialDistrict: String? = null,
    onIdeaClick: (SourcingIdea) -> Unit,
    onLikeIdea: (String) -> Unit,
    onBookmarkIdea: (String) -> Unit,
    onAuthorClick: ((String, String, String?) -> Unit)? = null
) {
    // Captured here because the share action in each card's lambda runs outside composition and
    // cannot read LocalContext itself.
    val context = LocalContext.current
    // Free text typed into the search field; a blank value turns the text match off entirely.
    var searchQuery by remember { mutableStateOf("") }
    // Category slug handed to CategoryHorizontalBar and to ApiConstants.matchesCategory; "all" is
    // the starting value and the one Reset restores.
    var selectedCategory by remember { mutableStateOf("all") }
    // Holds the Bengali name of a division, because the division chips store the first element of
    // each BANGLADESH_DIVISIONS pair; this starting string means no division filter, and Reset
    // restores it.
    var selectedDivision by remember { mutableStateOf("সব বিভাগ") }
    // Holds either a district name as listed in ApiConstants.POPULAR_DISTRICT_HUBS or the
    // no-filter value; tapping a selected hub chip a second time brings back the no-filter value.
    var selectedDistrict by remember { mutableStateOf(initialDistrict ?: "সব জেলা") }
    // Either "all" or a key from ApiConstants.PROFIT_POTENTIALS, compared for exact equality with
    // each idea's profitPotential.
    var selectedProfitMargin by remember { mutableStateOf("all") }
    // Changed only by the sort control's cycle; any value other than the two named sort keys
    // leaves the list in incoming order.
    var selectedSort by remember { mutableStateOf("newest") } // newest, profit_high, price_low

    // Controls whether the advanced filter sheet is composed; closing it never undoes choices made
    // in it.
    var showFilterSheet by remember { mutableStateOf(false) }

    // Filter logic
    val filteredIdeas = remember(ideas, searchQuery, selectedCategory, selectedDivision, selectedDistrict, selectedProfitMargin, selectedSort) {
        // The remember keys list every input the filter reads, so the list is recomputed whenever
        // ideas or any choice changes, and reused across other recompositions such as opening the
        // sheet. Search is a case-insensitive substring match over title, district, the English
        // translation of district, exactLocation and category. For example, typing "pur" keeps any
        // idea whose stored district or its English form contains those letters, even if the title
        // does not.
        var list = ideas.filter { idea ->
            val matchesSearch = searchQuery.isBlank() ||
                idea.title.contains(searchQuery, ignoreCase = true) ||
                idea.district.contains(searchQuery, ignoreCase = true) ||
                AppStrings.translateDistrict(idea.district, AppLanguage.EN).contains(searchQuery, ignoreCase = true) ||
                idea.exactLocation.contains(searchQuery, ignoreCase = true) ||
                idea.category.contains(searchQuery, ignoreCase = true)

            // Category matching, including how "all" is treated, is delegated entirely to
            // ApiConstants.matchesCategory.
            val matchesCategory = ApiConstants.matchesCategory(idea.category, selectedCategory)

            // Both the stored default and the English "All Divisions" text count as no filter.
            // Otherwise the check is a case-insensitive contains on idea.division, so a selected
            // value matches any division string that includes it, not only an equal one.
            val matchesDivision = selectedDivision == "সব বিভাগ" ||
                selectedDivision == "All Divisions" ||
                idea.division.contains(selectedDivision, ignoreCase = true)

            // Follows the same rule as division: either all-districts string lets every idea
            // through, and otherwise a substring match is used, so a hub name also matches longer
            // district strings that contain it.
            val matchesDistrict = selectedDistrict == "সব জেলা" ||
                selectedDistrict == "All Districts" ||
                idea.district.contains(selectedDistrict, ignoreCase = true)

            // Unlike the location filters, margin needs exact equality, so a profitPotential that
            // differs in case or spacing from a chip key does not match.
            val matchesMargin = selectedProfitMargin == "all" || idea.profitPotential == selectedProfitMargin

            // An idea is kept only when all five tests pass; each test is true while its filter
            // sits at its default, so with no choices made every idea is kept.
            matchesSearch && matchesCategory && matchesDivision && matchesDistrict && matchesMargin
        }

        // Apply sort
        list = when (selectedSort) {
            "profit_high" -> list.sortedByDescending { it.calculatedMargin }
            "price_low" -> list.sortedBy { it.wholesalePrice }
            else -> list // newest keeps the incoming order
        }

        // sortedBy and sortedByDescending return new lists and are stable, so ideas with equal
        // margin or price keep their incoming relative order; for example ideas A, B, C with
        // margins 12, 30, 30 become B, C, A under profit_high.
        list
    }

    // The header, search field, chips, category bar and action row are single items placed ahead
    // of the idea rows, so they scroll away with the list instead of staying pinned.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("explore_screen"),
        contentPadding = PaddingValues(bottom = 16.dp)
    ) {
        // App Header Title
        item {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(EmeraldLight)
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                ) {
                    Text(
                        text = if (lang == AppLanguage.BN) "বিজনেস আইডিয়া জোন — সোর্সিং ডিরেক্টরি" else "Business Idea Zone — Sourcing Directory",
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = if (lang == AppLanguage.BN) "ব্যবসার আইডিয়া এক্সপ্লোর করুন" else "Explore Business Sourcing Ideas",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = MaterialTheme.colorScheme.onSurface
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = if (lang == AppLanguage.BN) "৬৪ জেলার লাভজনক ব্যবসার আইডিয়া, পাইকারি সোর্সিং মার্কেট ও সরাসরি লাভ বিশ্লেষণ এক্সপ্লোর করুন।" else "Explore verified profitable business ideas, wholesale sourcing markets, and live profit margins across 64 districts.",
                    fontSize = 12.sp,
                    color = TextMutedLight,
                    lineHeight = 18.sp
                )
            }
        }

        // Search Bar
        item {
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                // Every keystroke updates searchQuery, which is one of the filter's remember keys,
                // so results refresh as the user types.
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("explore_search_input"),
                    placeholder = { Text(AppStrings.searchPlaceholder(lang), fontSize = 13.sp, maxLines = 1) },
                    leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
                    trailingIcon = {
                        if (searchQuery.isNotEmpty()) {
                            // The clear button appears only while text is present; emptying the
                            // query brings back the unsearched list.
                            IconButton(onClick = { searchQuery = "" }) {
                                Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                            }
                        }
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )
            }
        }

        // Geo-Targeted District Hubs Chips
        item {
            Spacer(modifier = Modifier.height(10.dp))
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = if (lang == AppLanguage.BN) "জেলা হাব:" else "District Hubs:",
                        fontSize = 11.sp,
                        color = TextMutedLight,
                        fontWeight = FontWeight.Bold,
                        softWrap = false,
                        maxLines = 1
                    )
                    // Selecting this chip clears any hub choice; it is highlighted while the
                    // district state holds the Bengali default, the same value Reset and a second
                    // tap on a hub set.
                    FilterChip(
                        selected = selectedDistrict == "সব জেলা",
                        onClick = {
                            selectedDistrict = "সব জেলা"
                        },
                        label = {
                            Text(text = if (lang == AppLanguage.BN) "সব জেলা" else "All Districts", fontSize = 11.sp, softWrap = false, maxLines = 1)
                        }
                    )
                    // Each hub chip toggles: tapping an unselected hub selects it, and tapping the
                    // selected one returns to all districts, so at most one hub is active. The
                    // label is translated for display, while the stored value stays exactly as
                    // listed in POPULAR_DISTRICT_HUBS, because that is what the filter compares
                    // against.
                    for (hub in ApiConstants.POPULAR_DISTRICT_HUBS) {
                        FilterChip(
                            selected = selectedDistrict == hub,
                            onClick = {
                                selectedDistrict = if (selectedDistrict == hub) "সব জেলা" else hub
                            },
                            label = {
                                Text(text = AppStrings.translateDistrict(hub, lang), fontSize = 11.sp, softWrap = false, maxLines = 1)
                            }
                        )
                    }
                }
            }
        }

        // Category filter bar
        item {
            Spacer(modifier = Modifier.height(10.dp))
            // The bar reports the chosen slug through onCategorySelect; this screen stores it and
            // the filter reruns, so the bar itself keeps no selection.
            CategoryHorizontalBar(
                selectedCategorySlug = selectedCategory,
                lang = lang,
                onCategorySelect = { selectedCategory = it },
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }

        // Action row: Filter & Sort
        item {
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Show advanced filter sheet
                OutlinedButton(
                    onClick = { showFilterSheet = true },
                    shape = RoundedCornerShape(8.dp),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.FilterList,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(AppStrings.filter(lang), fontSize = 12.sp, softWrap = false, maxLines = 1)
                }

                // Results badge
                Text(
                    text = if (lang == AppLanguage.BN) "মোট ${filteredIdeas.size}টি ফলাফল" else "Total ${filteredIdeas.size} Results",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    softWrap = false,
                    maxLines = 1
                )

                // Sort toggle: newest -> highest profit -> lowest price
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(horizontal = 8.dp, vertical = 6.dp)
                        .clickable {
                            // Each tap moves the sort one step: newest to profit_high to price_low
                            // and back to newest. An unexpected value also falls back to newest,
                            // which keeps the cycle within the three known keys.
                            selectedSort = when (selectedSort) {
                                "newest" -> "profit_high"
                                "profit_high" -> "price_low"
                                else -> "newest"
                            }
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label follows the same mapping as the click handler, with Newest shown
                    // for any other value.
                    Text(
                        text = when (selectedSort) {
                            "profit_high" -> if (lang == AppLanguage.BN) "সর্বোচ্চ লাভ" else "Highest Profit"
                            "price_low" -> if (lang == AppLanguage.BN) "কম দাম" else "Lowest Price"
                            else -> if (lang == AppLanguage.BN) "নতুন" else "Newest"
                        },
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary,
                        softWrap = false,
                        maxLines = 1
                    )
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }

        // The empty-state block is added only when the filter leaves nothing, and then the items
        // call below emits no rows. Rows are keyed by displayId, and Compose requires lazy list
        // keys to be unique, so two ideas in filteredIdeas sharing a displayId fail at runtime.
        // The keys also let each row keep its state when sorting moves it.
        if (filteredIdeas.isEmpty()) {
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(40.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Outlined.SearchOff,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = TextMutedLight
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = if (lang == AppLanguage.BN) "কোনো আইডিয়া পাওয়া যায়নি" else "No Business Ideas Found",
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = if (lang == AppLanguage.BN) "অন্য কি-ওয়ার্ড বা ফিল্টার দিয়ে পুনরায় চেষ্টা করুন" else "Try searching with a different keyword or filter",
                        fontSize = 12.sp,
                        color = TextMutedLight
                    )
                }
            }
        }

        // List of business ideas
        items(filteredIdeas, key = { it.displayId }) { idea ->
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                // Like and bookmark state and callbacks use idea.displayId, the row key too. Each
                // handler captures this row's idea, so a tap reports the right idea even after the
                // list is resorted. Sharing goes straight to UrlHelper with the context captured
                // above, and author taps pass the author's id, name and avatar in that order.
                BusinessIdeaCard(
                    idea = idea,
                    isLiked = likedIdeaIds.contains(idea.displayId),
                    isBookmarked = savedIdeaIds.contains(idea.displayId),
                    lang = lang,
                    onClick = IdeaClick(onIdeaClick, idea),
                    onBookmark = BookmarkIdeaClick(onBookmarkIdea, idea),
                    onLike = LikeIdeaClick(onLikeIdea, idea),
                    onShare = { com.example.core.utils.UrlHelper.shareIdea(context, idea) },
                    onAuthorClick = { onAuthorClick?.invoke(idea.effectiveAuthorId, idea.authorDisplayName, idea.effectiveAuthorAvatar) }
                )
            }
        }
    }

    // Advanced Filter Bottom Sheet
    if (showFilterSheet) {
        // Dismissing by swipe or outside tap only hides the sheet; every chip inside writes
        // directly to the screen's filter state, so choices take effect at once and remain after
        // dismissal.
        ModalBottomSheet(
            onDismissRequest = { showFilterSheet = false }
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
                Text(
                    text = if (lang == AppLanguage.BN) "উন্নত ফিল্টার" else "Advanced Filter",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(14.dp))

                // Filter by Division
                Text(
                    text = if (lang == AppLanguage.BN) "বিভাগ নির্বাচন করুন:" else "Select Division:",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(6.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // BANGLADESH_DIVISIONS is read as pairs of Bengali and English names; the
                    // Bengali name is always the stored value, and the language only picks which
                    // name is shown. Tapping the selected division again keeps it selected, unlike
                    // the district hub chips.
                    for ((bn, en) in ApiConstants.BANGLADESH_DIVISIONS) {
                        FilterChip(
                            selected = selectedDivision == bn,
                            onClick = { selectedDivision = bn },
                            label = { Text(text = if (lang == AppLanguage.BN) bn else en, fontSize = 11.sp, softWrap = false, maxLines = 1) }
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // Filter by Margin
                Text(
                    text = if (lang == AppLanguage.BN) "লাভের পরিমাণ (মার্জিন):" else "Profit Potential (Margin):",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(6.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // PROFIT_POTENTIALS maps each key to a pair of labels, first Bengali and
                    // second English; only the key is stored and compared with profitPotential.
                    for ((key, labels) in ApiConstants.PROFIT_POTENTIALS) {
                        FilterChip(
                            selected = selectedProfitMargin == key,
                            onClick = { selectedProfitMargin = key },
                            label = { Text(text = if (lang == AppLanguage.BN) labels.first else labels.second, fontSize = 11.sp, softWrap = false, maxLines = 1) }
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                // Reset / Apply
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Reset returns category, division, district and margin to their defaults and
                    // closes the sheet, but leaves the search text and sort order unchanged.
                    OutlinedButton(
                        onClick = {
                            selectedCategory = "all"
                            selectedDivision = "সব বিভাগ"
                            selectedDistrict = "সব জেলা"
                            selectedProfitMargin = "all"
                            showFilterSheet = false
                        },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(if (lang == AppLanguage.BN) "রিসেট করুন" else "Reset")
                    }
                    // Apply only closes the sheet, since the chips have already changed the state;
                    // it has the same effect as dismissing.
                    Button(
                        onClick = { showFilterSheet = false },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = EmeraldDark)
                    ) {
                        Text(if (lang == AppLanguage.BN) "প্রয়োগ করুন" else "Apply")
                    }
                }
            }
        }
    }
}
