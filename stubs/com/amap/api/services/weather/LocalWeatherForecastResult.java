// Stand-in for the AMap search SDK's LocalWeatherForecastResult (com.amap.api.services.weather):
// the answer to a forecast query, with the query it answers.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private final WeatherSearchQuery weatherForecastQuery;
    private final LocalWeatherForecast forecastResult;

    LocalWeatherForecastResult(WeatherSearchQuery weatherForecastQuery, LocalWeatherForecast forecastResult) {
        this.weatherForecastQuery = weatherForecastQuery;
        this.forecastResult = forecastResult;
    }

    public WeatherSearchQuery getWeatherForecastQuery() {
        return weatherForecastQuery;
    }

    public LocalWeatherForecast getForecastResult() {
        return forecastResult;
    }
}
