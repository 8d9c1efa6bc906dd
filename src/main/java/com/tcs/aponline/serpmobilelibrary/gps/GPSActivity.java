/*
 * An activity that hands one location fix back to its caller. It uses the last known fix of the
 * provider named in the PROVIDER extra, or else waits for the next update. It then finishes with
 * RESULT_OK and the coordinates. A disabled provider or any exception during setup finishes it
 * without setting a result.
 */
package com.tcs.aponline.serpmobilelibrary.gps;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GPSActivity extends Activity implements LocationListener {
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        String provider = getIntent().getStringExtra("PROVIDER");
        try {
            // Any exception from this lookup or from the update request finishes the activity at
            // once.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null)
                onLocationChanged(location);
            else
                locationManager.requestLocationUpdates(provider, 0, 0, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stops updates first, so no further fix re-enters this method after the result is set.
        locationManager.removeUpdates(this);
        // gps_data joins latitude and longitude with a hyphen. For example, 16.3067 and 80.4365
        // give 16.3067-80.4365, and a negative longitude adds a second hyphen. gps_time carries
        // the fix time in milliseconds.
        setResult(RESULT_OK, new Intent()
                .putExtra("gps_data", location.getLatitude() + "-" + location.getLongitude())
                .putExtra("gps_time", location.getTime()));
        finish();
    }

    @Override
    public void onProviderDisabled(String provider) {
        finish();
    }

    @Override
    protected void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
