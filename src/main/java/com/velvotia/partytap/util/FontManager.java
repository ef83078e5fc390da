/*
 * Each CustomFont constant keeps its asset path and caches the Typeface made on the first
 * asTypeface call; later calls return that same object.
 */
package com.velvotia.partytap.util;

import android.graphics.Typeface;

import com.velvotia.partytap.PartyTapApplication;

/**
 * The app's custom fonts, each loaded from the assets once and then reused.
 */
public class FontManager {

    public enum CustomFont {
        NOTOSANS_REGULAR("fonts/NotoSans-Regular.ttf"),
        MONTSERRAT_BOLD("fonts/Montserrat-Bold.ttf");

        private final String assetPath;
        private Typeface typeface;

        CustomFont(String assetPath) {
            this.assetPath = assetPath;
        }

        public Typeface asTypeface() {
            // Made on first use, so PartyTapApplication.getContext() must already return a context
            // by the time a font is first asked for.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(PartyTapApplication.getContext().getAssets(), assetPath);
            }
            return typeface;
        }
    }
}
