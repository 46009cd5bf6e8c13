// Stand-in for the Google Maps SDK (not served here): the map's gesture and control settings.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }
}
