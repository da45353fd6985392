// Stand-in for Google Play Services' LocationSettingsStates: part of a settings check result (the app does not read it).
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
