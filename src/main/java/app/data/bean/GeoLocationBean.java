/*
 * Immutable value holding one geographic position as strings: coordinates, administrative levels,
 * street parts and place names. Every field is nullable and set once in the constructor. The
 * no-argument constructor gives every field the same non-null default. equals and hashCode cover
 * all eleven fields and accept nulls, so beans with the same strings are interchangeable as map or
 * set keys. toString prints each field under a short label.
 */
package app.data.bean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GeoLocationBean {

    /**
     * Coordinates are kept as text; nothing in this class parses or range-checks them.
     */
    @Nullable
    public final String longitude;
    @Nullable
    public final String latitude;
    @Nullable
    public final String province;
    @Nullable
    public final String city;
    @Nullable
    public final String district;
    @Nullable
    public final String road;
    @Nullable
    public final String street;
    @Nullable
    public final String streetNumber;
    @Nullable
    public final String address;
    @Nullable
    public final String poiName;
    @Nullable
    public final String aoiName;

    /**
     * Arguments are positional and all of type String, so swapping two of them compiles and
     * silently mislabels the data.
     */
    public GeoLocationBean(
            @Nullable String longitude,
            @Nullable String latitude,
            @Nullable String province,
            @Nullable String city,
            @Nullable String district,
            @Nullable String road,
            @Nullable String street,
            @Nullable String streetNumber,
            @Nullable String address,
            @Nullable String poiName,
            @Nullable String aoiName
    ) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.road = road;
        this.street = street;
        this.streetNumber = streetNumber;
        this.address = address;
        this.poiName = poiName;
        this.aoiName = aoiName;
    }

    /**
     * Only address, city, district and province have getters; the other fields are read directly,
     * since they are public and final.
     */
    @Nullable
    public final String getAddress() {
        return address;
    }

    @Nullable
    public final String getCity() {
        return city;
    }

    @Nullable
    public final String getDistrict() {
        return district;
    }

    @Nullable
    public final String getProvince() {
        return province;
    }

    /**
     * Uses non-null defaults, so getters on a default bean never return null, and any two default
     * beans are equal.
     */
    public GeoLocationBean() {
        this(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        );
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof GeoLocationBean)) {
            return false;
        }

        GeoLocationBean o = (GeoLocationBean) other;

        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so a null
        // field never equals a default field.
        if (!Intrinsics.areEqual(longitude, o.longitude)) {
            return false;
        }

        if (!Intrinsics.areEqual(latitude, o.latitude)) {
            return false;
        }

        if (!Intrinsics.areEqual(province, o.province)) {
            return false;
        }

        if (!Intrinsics.areEqual(city, o.city)) {
            return false;
        }

        if (!Intrinsics.areEqual(district, o.district)) {
            return false;
        }

        if (!Intrinsics.areEqual(road, o.road)) {
            return false;
        }

        if (!Intrinsics.areEqual(street, o.street)) {
            return false;
        }

        if (!Intrinsics.areEqual(streetNumber, o.streetNumber)) {
            return false;
        }

        if (!Intrinsics.areEqual(address, o.address)) {
            return false;
        }

        if (!Intrinsics.areEqual(poiName, o.poiName)) {
            return false;
        }

        if (!Intrinsics.areEqual(aoiName, o.aoiName)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and a null counts as 0. With
        // only aoiName set to "a" (hash 97) and the rest null, result stays 0 through ten steps
        // and ends at 97. Earlier fields are multiplied by higher powers of 31 and wrap around in
        // int arithmetic without error.
        int result = 0;
        result = 31 * result + (longitude == null ? 0 : longitude.hashCode());
        result = 31 * result + (latitude == null ? 0 : latitude.hashCode());
        result = 31 * result + (province == null ? 0 : province.hashCode());
        result = 31 * result + (city == null ? 0 : city.hashCode());
        result = 31 * result + (district == null ? 0 : district.hashCode());
        result = 31 * result + (road == null ? 0 : road.hashCode());
        result = 31 * result + (street == null ? 0 : street.hashCode());
        result = 31 * result + (streetNumber == null ? 0 : streetNumber.hashCode());
        result = 31 * result + (address == null ? 0 : address.hashCode());
        result = 31 * result + (poiName == null ? 0 : poiName.hashCode());
        result = 31 * result + (aoiName == null ? 0 : aoiName.hashCode());
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        // The labels differ from the field names (lon, lati, number, poiname, aoiname), so log
        // searches must use these labels.
        return "GdLonBean("
                + "lon=" + longitude + ", "
                + "lati=" + latitude + ", "
                + "province=" + province + ", "
                + "city=" + city + ", "
                + "district=" + district + ", "
                + "road=" + road + ", "
                + "street=" + street + ", "
                + "number=" + streetNumber + ", "
                + "address=" + address + ", "
                + "poiname=" + poiName + ", "
                + "aoiname=" + aoiName
                + ")";
    }
}
