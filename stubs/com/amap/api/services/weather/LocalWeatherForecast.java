// Stand-in for the AMap search SDK's LocalWeatherForecast (com.amap.api.services.weather): the
// report time and the days of a forecast, from the "forecast" object of the weather data file.
package com.amap.api.services.weather;

import java.util.List;

public class LocalWeatherForecast {
    private final String reportTime;
    private final List<LocalDayWeatherForecast> weatherForecast;

    LocalWeatherForecast(String reportTime, List<LocalDayWeatherForecast> weatherForecast) {
        this.reportTime = reportTime;
        this.weatherForecast = weatherForecast;
    }

    public String getReportTime() {
        return reportTime;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return weatherForecast;
    }
}
