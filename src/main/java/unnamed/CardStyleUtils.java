/*
 * Styles a CardView in one call from colour, corner and shadow values given in pixels.
 */
package unnamed;

import android.os.Build;

import androidx.cardview.widget.CardView;

/**
 * Gives a card its background, corners and shadow.
 */
public final class CardStyleUtils {
    private CardStyleUtils() {
    }

    /**
     * CardView casts its shadow from its elevation, straight below the card, so the offsets move nothing.
     */
    public static void apply(CardView card, int bgColor, int cornerRadiusPx, int shadowColor, int shadowRadiusPx,
                             int shadowDxPx, int shadowDyPx) {
        card.setCardBackgroundColor(bgColor);
        card.setRadius(cornerRadiusPx);
        // The shadow radius is used as the elevation, so a larger radius gives a deeper shadow.
        card.setCardElevation(shadowRadiusPx);
        // Shadow colours can only be set from API 28; older devices keep the default shadow
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            card.setOutlineAmbientShadowColor(shadowColor);
            card.setOutlineSpotShadowColor(shadowColor);
        }
    }
}
