/*
 * Bridges Compose badge rendering into a classic Android view hierarchy. Callers pass badges
 * through setBadges or showNewBadge, which write a Compose state holder. Content reads that state,
 * so each write triggers recomposition and the row of labels is redrawn. Only text badges are
 * drawn, each as a CardLabel whose border follows the injected view model's flag.
 */
package com.veltavo.tve.presentation.badge.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import arrow.core.Option
import arrow.core.none
import arrow.core.some
import com.veltavo.tve.presentation.badge.BadgeItem
import com.veltavo.tve.presentation.badge.BadgeViewModel
import com.veltavo.tve.presentation.compose.theme.AppTheme
import com.veltavo.tve.presentation.utils.parseHexColor
import org.koin.core.KoinComponent
import org.koin.core.inject

open class CustomBadgeViewInterop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens while Content composes.
     */
    private val badgingViewModel: BadgeViewModel by inject()
    /**
     * Held in Compose state rather than a plain field so that Content recomposes when setBadges
     * replaces it; it starts empty, so Content draws the fallback badge.
     */
    private val badgeState: MutableState<Option<List<BadgeItem>>> = mutableStateOf(none())

    fun setBadges(badge: Option<List<BadgeItem>>) {
        badgeState.value = badge
    }

    fun showNewBadge() {
        // Replaces any badges set earlier with exactly one text badge built from fixed literal
        // strings.
        setBadges(listOf(BadgeItem.TextBadgeItem("New", "#00000000", "NEW", "#FFFFFFFF")).some())
    }

    @Composable
    override fun Content() {
        AppTheme {
            // Falls back to a single default text badge while no badges are set
            val badges = badgeState.value.fold(
                { listOf(BadgeItem.TextBadgeItem()) },
                { t -> t }
            )

            Row {
                badges.forEach {
                    // Items of any other BadgeItem subtype are skipped without notice, so a list
                    // holding no text badges draws an empty row.
                    if (it is BadgeItem.TextBadgeItem) {
                        CardLabel(
                            label = it.text,
                            backGroundColor = Color.parseHexColor(it.bgColor),
                            contentDescription = it.contentDescription,
                            textColor = Color.parseHexColor(it.textColor),
                            showBorder = badgingViewModel.isBadgeEnabled
                        )
                    }
                }
            }
        }
    }

    companion object
}
