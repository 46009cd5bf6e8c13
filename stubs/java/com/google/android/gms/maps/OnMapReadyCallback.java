// Stand-in for the Google Maps SDK (a map renderer and service, not served here): called once a
// GoogleMap stand-in is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
