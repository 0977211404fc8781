/*
 * The app's frame around every screen: the top bar (menu, logo, search, notifications, language,
 * dark mode, share-idea button), the bottom navigation bar of the five main destinations and the
 * drawer with the user card, every destination and the settings. All three only draw and report
 * clicks; MainActivity decides what a click does (for example gating CREATE_POST).
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.UserProfile
import com.example.ui.theme.EmeraldDark

/**
 * Top bar of every screen. The language chip shows the language a click switches to.
 */
@Composable
fun AppTopBar(
    language: AppLanguage,
    isDarkMode: Boolean,
    unreadNotificationCount: Int,
    onMenuClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    onExploreClick: () -> Unit,
    onLanguageClick: () -> Unit,
    onDarkModeClick: () -> Unit,
    onCreatePostClick: () -> Unit,
    onHomeClick: () -> Unit
) {
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 2.dp) {
        // The status-bar padding sits on the Row inside the Surface, so the surface colour and
        // shadow still extend up behind the status bar while the buttons start below it.
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button only reports the click; opening the drawer is left to the caller's
            // onMenuClick.
            IconButton(onClick = onMenuClick) { AppComponentSlots.openMenuIcon() }
            // weight(1f) gives the logo and app name all the width left over after the fixed-size
            // buttons, so this part gives way first on a narrow screen, and the logo and name
            // together form one click target for onHomeClick.
            Row(
                modifier = Modifier.weight(1f).clickable(onClick = onHomeClick),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // bizLogo fills its parent, so this 40dp Box is what sets the size of the logo.
                Box(Modifier.size(40.dp)) { AppComponentSlots.bizLogo() }
                Spacer(Modifier.width(6.dp))
                // The name is built from two strings joined by a space and held to one line, so a
                // long translation is cut short instead of wrapping and pushing the buttons down.
                Text(
                    AppStrings.get("app_name_part1", language) + " " + AppStrings.get("app_name_part2", language),
                    fontWeight = FontWeight.Bold, fontSize = 14.sp, color = EmeraldDark, maxLines = 1
                )
            }
            // The search icon has no search of its own; it only reports onExploreClick.
            IconButton(onClick = onExploreClick) { AppComponentSlots.searchIcon() }
            IconButton(onClick = onNotificationsClick) {
                // The badge is drawn only when the count is above zero, and the count is shown in
                // full. For example, 0 shows no badge and 120 shows "120".
                BadgedBox(
                    badge = { if (unreadNotificationCount > 0) Badge { Text("$unreadNotificationCount") } },
                    content = AppComponentSlots.notificationsIcon
                )
            }
            // The label names the language that a click switches to. While BN is active it reads
            // "EN", and for any other language it reads the Bangla label.
            TextButton(onClick = onLanguageClick) {
                Text(if (language == AppLanguage.BN) "EN" else "বাং", fontWeight = FontWeight.Bold)
            }
            // The icon and its description show the mode that a click switches to. In dark mode
            // that is the LightMode icon with "Light mode".
            IconButton(onClick = onDarkModeClick) {
                Icon(
                    if (isDarkMode) Icons.Default.LightMode else Icons.Default.DarkMode,
                    contentDescription = if (isDarkMode) "Light mode" else "Dark mode"
                )
            }
            // The small font and single line keep this button from crowding the icons, and what
            // the click does is decided by the caller.
            Button(onClick = onCreatePostClick, shape = RoundedCornerShape(20.dp)) {
                Text(AppStrings.shareIdea(language), fontSize = 11.sp, maxLines = 1)
            }
        }
    }
}

/**
 * Bottom bar of the five main destinations, with the post button in the middle.
 */
@Composable
fun AppBottomNavBar(
    currentDestination: AppDestination,
    language: AppLanguage,
    onDestinationSelected: (AppDestination) -> Unit
) {
    // navigationBarsPadding lifts the items above the system navigation bar.
    NavigationBar(modifier = Modifier.navigationBarsPadding()) {
        // The list is rebuilt on each recomposition, so the labels follow the current language.
        // Its order is the left-to-right order on screen, which puts CREATE_POST third of five, in
        // the middle.
        val items: List<Triple<AppDestination, String, @Composable () -> Unit>> = listOf(
            Triple(AppDestination.HOME, AppStrings.home(language)) { Icon(Icons.Default.Home, contentDescription = null) },
            Triple(AppDestination.EXPLORE, AppStrings.explore(language)) { Icon(Icons.Default.Search, contentDescription = null) },
            Triple(AppDestination.CREATE_POST, AppStrings.post(language), AppNavigationSlots.createPostFab),
            Triple(AppDestination.AI_ADVISOR, AppStrings.aiAdvisor(language)) { Icon(Icons.Default.AutoAwesome, contentDescription = null) },
            Triple(AppDestination.PROFIT_CALCULATOR, AppStrings.profitCalculator(language), AppNavigationSlots.calculatorIcon)
        )
        // Selection is an equality check against currentDestination, so a destination that is not
        // among these five, such as BLOG, leaves no item selected.
        items.forEach { (destination, label, icon) ->
            NavigationBarItem(
                selected = currentDestination == destination,
                onClick = { onDestinationSelected(destination) },
                icon = icon,
                label = { Text(label, fontSize = 10.sp, maxLines = 1) }
            )
        }
    }
}

/**
 * Drawer content. An item click reports the destination, then closes the drawer.
 */
@Composable
fun AppDrawerContent(
    currentUser: UserProfile?,
    language: AppLanguage,
    isDarkMode: Boolean,
    currentDestination: AppDestination,
    unreadNotificationCount: Int,
    onDestinationSelected: (AppDestination) -> Unit,
    onLoginClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onToggleLanguage: () -> Unit,
    onToggleDarkMode: () -> Unit,
    onCloseDrawer: () -> Unit
) {
    ModalDrawerSheet {
        // The Column scrolls because the signed-in list of twelve items plus the header and
        // settings can be taller than a short screen.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(40.dp).clip(CircleShape)) { AppNavigationSlots.appLogo() }
                Spacer(Modifier.width(8.dp))
                Column(Modifier.weight(1f)) {
                    Text(AppStrings.get("brand_line_1", language) + " " + AppStrings.get("brand_line_2", language), fontWeight = FontWeight.Bold, color = EmeraldDark)
                    Text(AppStrings.get("bd_badge", language), fontSize = 10.sp)
                }
                // This button only calls onCloseDrawer and reports no destination.
                IconButton(onClick = onCloseDrawer) { AppNavigationSlots.closeMenuIcon() }
            }
            Spacer(Modifier.height(12.dp))
            // A signed-in user gets the user card and a guest gets the login button in its place.
            if (currentUser != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The circle shows the first character of the name in upper case. For example,
                    // "rahim" shows "R", and an empty name leaves the circle blank.
                    Box(
                        Modifier.size(36.dp).background(EmeraldDark, CircleShape),
                        contentAlignment = Alignment.Center
                    ) { Text(currentUser.name.take(1).uppercase(), color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Bold) }
                    Spacer(Modifier.width(8.dp))
                    Column {
                        Text(currentUser.name, fontWeight = FontWeight.SemiBold)
                        Text(currentUser.email, fontSize = 11.sp)
                        // The "Admin" tag is a fixed English string and is not translated through
                        // AppStrings.
                        if (currentUser.isAdmin) Text("Admin", fontSize = 10.sp, color = EmeraldDark, fontWeight = FontWeight.Bold)
                    }
                }
            } else {
                Button(onClick = onLoginClick, modifier = Modifier.fillMaxWidth()) { Text(AppStrings.loginOrRegister(language)) }
            }
            Spacer(Modifier.height(8.dp))
            // The list is mutable so that the items for signed-in users can be appended after the
            // nine shared ones.
            val items = mutableListOf(
                AppDestination.HOME to AppStrings.home(language),
                AppDestination.EXPLORE to AppStrings.explore(language),
                AppDestination.CREATE_POST to AppStrings.shareIdea(language),
                AppDestination.AI_ADVISOR to AppStrings.aiAdvisor(language),
                AppDestination.PROFIT_CALCULATOR to AppStrings.profitCalculator(language),
                AppDestination.BLOG to AppStrings.blogAndGuide(language),
                AppDestination.COMMUNITY to AppStrings.communityQa(language),
                AppDestination.ANALYTICS to AppStrings.analytics(language),
                AppDestination.ABOUT to AppStrings.aboutUs(language)
            )
            // These three are added only when a user is signed in, and always after ABOUT.
            if (currentUser != null) {
                items += AppDestination.MY_POSTS to AppStrings.userDashboard(language)
                items += AppDestination.SAVED to AppStrings.savedItems(language)
                items += AppDestination.NOTIFICATIONS to AppStrings.notifications(language)
            }
            // Because NOTIFICATIONS is in the list only for a signed-in user, the unread badge
            // never appears for a guest. As in the top bar, it shows only for a count above zero.
            items.forEach { (destination, label) ->
                NavigationDrawerItem(
                    label = { Text(label) },
                    selected = currentDestination == destination,
                    onClick = { onDestinationSelected(destination); onCloseDrawer() },
                    badge = if (destination == AppDestination.NOTIFICATIONS && unreadNotificationCount > 0) {
                        { Badge { Text("$unreadNotificationCount") } }
                    } else null
                )
            }
            Spacer(Modifier.height(8.dp))
            // SpaceBetween pushes the language button to the left edge and the dark-mode switch to
            // the right.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                TextButton(onClick = onToggleLanguage) {
                    // Like the top-bar chip, the button shows the label of the other language: BN
                    // shows AppLanguage.EN.label and any other language shows
                    // AppLanguage.BN.label.
                    Text(if (language == AppLanguage.BN) AppLanguage.EN.label else AppLanguage.BN.label)
                }
                // The new checked value is ignored and the click only asks for a toggle. The
                // switch is drawn from isDarkMode, so it moves only after the caller updates that
                // flag.
                Switch(checked = isDarkMode, onCheckedChange = { onToggleDarkMode() })
            }
            if (currentUser != null) {
                // Logout is reported first and the drawer is closed after it, the same order the
                // destination items use.
                TextButton(onClick = { onLogoutClick(); onCloseDrawer() }) {
                    AppNavigationSlots.logoutIcon()
                    Spacer(Modifier.width(6.dp))
                    Text(AppStrings.logout(language), color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}
