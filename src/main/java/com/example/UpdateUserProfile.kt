/*
 * Passes every profile field, in order and unchanged, to the repository's update.
 */
package com.example

suspend fun MainActivity.updateUserProfile(name: String, bio: String, district: String, division: String, area: String, phone: String, avatar: String) {
    repository.updateUserProfile(name, bio, district, division, area, phone, avatar)
}
