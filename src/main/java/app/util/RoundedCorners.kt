package app.util

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp

/** Modifier form of [CommonUtils.clipRoundedCorners]: clips all four corners to [radius]. */
fun Modifier.clipRoundedCorners(radius: Dp): Modifier = clip(RoundedCornerShape(radius))
