// Stand-in for the AMap search SDK's LocalDayWeatherForecast (com.amap.api.services.weather): one
// day of a forecast, the fields the app reads, as strings from a "casts" entry of the weather
// data file.
package com.amap.api.services.weather;

public class LocalDayWeatherForecast {
    private final String date;
    private final String week;
    private final String dayWeather;
    private final String dayTemp;
    private final String nightTemp;
    private final String dayWindDirection;
    private final String dayWindPower;

    LocalDayWeatherForecast(String date, String week, String dayWeather, String dayTemp, String nightTemp,
                            String dayWindDirection, String dayWindPower) {
        this.date = date;
        this.week = week;
        this.dayWeather = dayWeather;
        this.dayTemp = dayTemp;
        this.nightTemp = nightTemp;
        this.dayWindDirection = dayWindDirection;
        this.dayWindPower = dayWindPower;
    }

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }

    public String getDayWindDirection() {
        return dayWindDirection;
    }

    public String getDayWindPower() {
        return dayWindPower;
    }
}
