/*
 * Draws a small rounded text badge inside a 1.dp white border; when showBorder is false, which is
 * the default, it emits nothing at all.
 */
package com.veltavo.tve.presentation.badge.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.veltavo.ahcgo.R

@Composable
fun CardLabel(
    label: String,
    backGroundColor: Option<Color>,
    contentDescription: String = "",
    textColor: Option<Color>? = null,
    cornerRadius: TextUnit? = 9.sp,
    showBorder: Boolean = false,
){
    if (showBorder) {
        // Padding comes before clip and border, so the 2.dp margin sits outside the border; a None
        // background colour falls back to white.
        val rowModifier: Modifier = Modifier
            .wrapContentSize()
            .padding(2.dp)
            .clip(RoundedCornerShape(2.dp))
            .border(1.dp, Color.White)
            .background(
                color = when(backGroundColor){
                    is Some -> backGroundColor.value
                    is None -> Color.White
                }
            )

        // Centres the text both horizontally and vertically inside the bordered box.
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is excluded from focus traversal with focusable(enabled = false) and
            // exposes contentDescription to accessibility services instead of relying on focus.
            var modifier: Modifier = Modifier
                .padding(bottom = dimensionResource(id = R.dimen.grid_2))
                .padding(top = dimensionResource(id = R.dimen.grid_2))
                .layoutId("cardLabel")
                .focusable(enabled = false)
                .semantics {
                    this.contentDescription = contentDescription
                }
                .padding(horizontal = dimensionResource(id = R.dimen.grid_4))

            // Text colour falls back to black when textColor is null or None; the font size is
            // taken from cornerRadius, which becomes 9.sp when passed as null.
            TextBadge(
                text = label,
                modifier = modifier,
                color = textColor?.getOrElse { Color.Black } ?: Color.Black,
                fontSize = cornerRadius ?: 9.sp
            )
        }
    }
}
