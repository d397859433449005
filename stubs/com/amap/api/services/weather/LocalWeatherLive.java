// Stand-in for the AMap search SDK's LocalWeatherLive (com.amap.api.services.weather): the live
// weather fields the app reads, as strings from the "live" object of the weather data file.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String weather;
    private final String temperature;
    private final String windDirection;
    private final String windPower;
    private final String humidity;

    LocalWeatherLive(String weather, String temperature, String windDirection, String windPower, String humidity) {
        this.weather = weather;
        this.temperature = temperature;
        this.windDirection = windDirection;
        this.windPower = windPower;
        this.humidity = humidity;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    public String getHumidity() {
        return humidity;
    }
}
