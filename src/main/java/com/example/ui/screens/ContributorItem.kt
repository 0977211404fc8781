/*
 * Immutable contributor record: Int rank and post count beside Bn and En names.
 */
package com.example.ui.screens

internal data class ContributorItem(
    val rank: Int,
    val nameBn: String,
    val nameEn: String,
    val posts: Int
)
