// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a platform Location
// (longitude and latitude from it) with the address parts AMapLocationClient fills in from the
// platform Geocoder.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String province;
    String city;
    String district;
    String road;
    String street;
    String streetNum;
    String address;
    String poiName;
    String aoiName;
    int errorCode;

    AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** 0 for a fix; non-zero when no location could be had. */
    public int getErrorCode() {
        return errorCode;
    }
}
