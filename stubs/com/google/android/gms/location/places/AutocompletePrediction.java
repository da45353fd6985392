// Stand-in for Google Play Services' AutocompletePrediction: one suggestion of a place search, its place id and text.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    String getPlaceId();

    CharSequence getFullText(CharacterStyle matchStyle);
}
