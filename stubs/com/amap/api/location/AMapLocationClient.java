// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), whose location
// service these machines lack. startLocation() delivers one AMapLocation to the listener,
// asynchronously on the main looper: the newest last known location of the platform's enabled
// providers (LocationManager), with its address parts from the platform Geocoder (province =
// admin area, city = locality, district = sub-locality, road and street = thoroughfare,
// streetNum = sub-thoroughfare, address = first address line, poiName = feature name,
// aoiName = premises).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locate = this::locate;
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    private void locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last == null) {
            // No location: one without coordinates or address parts, with an error code.
            AMapLocation none = new AMapLocation(new Location("lbs"));
            none.errorCode = 1;
            listener.onLocationChanged(none);
            return;
        }
        AMapLocation location = new AMapLocation(last);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                location.province = a.getAdminArea();
                location.city = a.getLocality();
                location.district = a.getSubLocality();
                location.road = a.getThoroughfare();
                location.street = a.getThoroughfare();
                location.streetNum = a.getSubThoroughfare();
                location.address = a.getAddressLine(0);
                location.poiName = a.getFeatureName();
                location.aoiName = a.getPremises();
            }
        } catch (IOException e) {
            // No geocoder answer: the location is delivered without address parts.
        }
        listener.onLocationChanged(location);
    }
}
