/*
 * Handles a tap on a district ranking: it closes the all-districts modal, filters by that
 * district, then goes to the explore screen.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.core.model.DistrictRankingItem
import com.example.ui.components.AppDestination

class DistrictRankingClick(
    private val onDistrictFilter: (String) -> Unit,
    private val item: DistrictRankingItem,
    private val onNavigate: (AppDestination) -> Unit,
    private val showAllDistrictsModal: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The modal is closed first, so it is not left open over the explore screen after
        // navigation.
        showAllDistrictsModal.value = false
        onDistrictFilter(item.name)
        onNavigate(AppDestination.EXPLORE)
    }
}
