/*
 * Resolves the location once, in the constructor, and never updates it; a fresher position needs a
 * new instance.
 */
package com.zalrarex.soodah.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The phone's last known location, from GPS or else the network. There is none without the
 * location permission or a fix, and then isGetLocation() is false.
 */
public class GPSInfo {

    private Location location;

    public GPSInfo(Context context) {
        // Gives up only when both fine and coarse are denied; either one lets the lookup go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first; because location is assigned inside the test, a null from GPS is
        // replaced by the network's answer.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A SecurityException from either call is printed, and the loop moves on to the next
            // provider.
            try {
                if (lm.isProviderEnabled(provider) && (location = lm.getLastKnownLocation(provider)) != null) {
                    return;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isGetLocation() {
        return location != null;
    }

    /**
     * Call only after isGetLocation() returns true; otherwise location is null and this and
     * getLongitude throw NullPointerException.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
