// Stand-in for the phone's geocoding service: answers with the nearest of a few places in and around Andhra Pradesh.
package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderShadow {
    // locality, district, state, PIN code, latitude, longitude
    private static final Object[][] PLACES = {
            {"Guntur", "Guntur", "Andhra Pradesh", "522001", 16.3067, 80.4365},
            {"Vijayawada", "NTR", "Andhra Pradesh", "520001", 16.5062, 80.6480},
            {"Visakhapatnam", "Visakhapatnam", "Andhra Pradesh", "530001", 17.6868, 83.2185},
            {"Kakinada", "Kakinada", "Andhra Pradesh", "533001", 16.9891, 82.2475},
            {"Nellore", "Nellore", "Andhra Pradesh", "524001", 14.4426, 79.9865},
            {"Tirupati", "Tirupati", "Andhra Pradesh", "517501", 13.6288, 79.4192},
            {"Kurnool", "Kurnool", "Andhra Pradesh", "518001", 15.8281, 78.0373},
            {"Anantapur", "Anantapur", "Andhra Pradesh", "515001", 14.6819, 77.6006},
            {"Hyderabad", "Hyderabad", "Telangana", "500001", 17.3850, 78.4867},
            {"Chennai", "Chennai", "Tamil Nadu", "600001", 13.0827, 80.2707},
            {"Bengaluru", "Bengaluru Urban", "Karnataka", "560001", 12.9716, 77.5946},
            {"Bhubaneswar", "Khordha", "Odisha", "751001", 20.2961, 85.8245},
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] nearest = null;
        double best = 150;
        for (Object[] place : PLACES) {
            double km = km(latitude, longitude, (Double) place[4], (Double) place[5]);
            if (km < best) {
                best = km;
                nearest = place;
            }
        }
        List<Address> found = new ArrayList<>();
        // Only the table place nearest within 150 km is returned, so the list holds at most one
        // address whatever maxResults allows, and is empty elsewhere.
        if (nearest != null && maxResults > 0) {
            Address a = new Address(Locale.getDefault());
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            a.setLocality((String) nearest[0]);
            a.setSubAdminArea((String) nearest[1]);
            a.setAdminArea((String) nearest[2]);
            a.setPostalCode((String) nearest[3]);
            a.setCountryCode("IN");
            a.setCountryName("India");
            a.setAddressLine(0, nearest[0] + ", " + nearest[1] + ", " + nearest[2] + " " + nearest[3] + ", India");
            found.add(a);
        }
        return found;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
