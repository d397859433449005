/*
 * Immutable value holding one weather report as strings: conditions, temperature, wind, humidity
 * and the place it applies to. Every field is nullable and is set once through the single
 * constructor. equals and hashCode compare all nine fields and accept nulls, so reports with
 * matching text are interchangeable as map keys. toString prints each field under a short label.
 */
package app.data.bean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WeatherBean {
    @Nullable
    public final String weather;
    /**
     * Kept as text exactly as supplied; no unit conversion or parsing happens in this class.
     */
    @Nullable
    public final String temperature;
    @Nullable
    public final String province;
    @Nullable
    public final String city;
    @Nullable
    public final String district;
    @Nullable
    public final String address;
    @Nullable
    public final String windDirection;
    @Nullable
    public final String windPower;
    @Nullable
    public final String humidity;

    /**
     * All nine parameters are Strings taken by position, so their order must match the field list
     * or values land in the wrong field.
     */
    public WeatherBean(
            @Nullable String weather,
            @Nullable String temperature,
            @Nullable String province,
            @Nullable String city,
            @Nullable String district,
            @Nullable String address,
            @Nullable String windDirection,
            @Nullable String windPower,
            @Nullable String humidity
    ) {
        this.weather = weather;
        this.temperature = temperature;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;

        this.windDirection = windDirection;
        this.windPower = windPower;
        this.humidity = humidity;
    }

    /**
     * humidity is the only field with a getter; the rest are read through their public final
     * fields.
     */
    @Nullable
    public final String getHumidity() {
        return humidity;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof WeatherBean)) {
            return false;
        }

        WeatherBean o = (WeatherBean) other;

        // Fields are compared in declaration order and the first mismatch returns false;
        // Intrinsics.areEqual treats two nulls as equal.
        if (!Intrinsics.areEqual(weather, o.weather)) {
            return false;
        }
        if (!Intrinsics.areEqual(temperature, o.temperature)) {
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
        if (!Intrinsics.areEqual(address, o.address)) {
            return false;
        }

        if (!Intrinsics.areEqual(windDirection, o.windDirection)) {
            return false;
        }
        if (!Intrinsics.areEqual(windPower, o.windPower)) {
            return false;
        }
        if (!Intrinsics.areEqual(humidity, o.humidity)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the field's hash, with 0 for null. With only
        // windPower "a" (97) set, the result is 97 after windPower and 97*31 = 3007 after
        // humidity.
        int result = 0;
        result = 31 * result + (weather == null ? 0 : weather.hashCode());
        result = 31 * result + (temperature == null ? 0 : temperature.hashCode());
        result = 31 * result + (province == null ? 0 : province.hashCode());
        result = 31 * result + (city == null ? 0 : city.hashCode());
        result = 31 * result + (district == null ? 0 : district.hashCode());
        result = 31 * result + (address == null ? 0 : address.hashCode());
        result = 31 * result + (windDirection == null ? 0 : windDirection.hashCode());
        result = 31 * result + (windPower == null ? 0 : windPower.hashCode());
        result = 31 * result + (humidity == null ? 0 : humidity.hashCode());
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        // Labels are abbreviated (tem for temperature), so search logs by these labels, not by the
        // field names.
        return "GdWeatherBean("
                + "weather=" + weather + ", "
                + "tem=" + temperature + ", "
                + "province=" + province + ", "
                + "city=" + city + ", "
                + "district=" + district + ", "
                + "address=" + address + ", "
                + "windDirection=" + windDirection + ", "
                + "windPower=" + windPower + ", "
                + "humidity=" + humidity
                + ")";
    }
}
