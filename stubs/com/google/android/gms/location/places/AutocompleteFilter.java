// Stand-in for Google Play Services' AutocompleteFilter: the kinds of place a place search keeps (the app passes none).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
