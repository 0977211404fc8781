/*
 * Thrown when the admin has blocked the signed-in user: either the stored profile says so or the
 * server refused an action with a block reply. reason is the text shown in the blocked dialog.
 */
package com.example.core.data

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings

class UserBlockedException(
    val reason: String = AppStrings.get("admin_blocked_msg", AppLanguage.BN)
) : Exception(reason)
