// Stand-in for the AMap search SDK's WeatherSearch (com.amap.api.services.weather), whose weather
// server these machines cannot reach. searchWeatherAsyn() answers on the main looper from a local
// JSON weather data file whose path is the system property "amap.weather.file":
//
//   {
//     "<city>": {
//       "live": {"weather": "晴", "temperature": "25", "windDirection": "东南",
//                "windPower": "3", "humidity": "60"},
//       "forecast": {
//         "reportTime": "2024-05-01 08:00:00",
//         "casts": [
//           {"date": "2024-05-01", "week": "3", "dayWeather": "晴", "dayTemp": "26",
//            "nightTemp": "15", "dayWindDirection": "东南", "dayWindPower": "3"}
//         ]
//       }
//     }
//   }
//
// The query's city picks the entry and its type the part: WEATHER_TYPE_LIVE reads "live",
// WEATHER_TYPE_FORECAST reads "forecast" (days in file order). Every field shown is required; all
// values are read as strings. Code 1000 with the result when found; code 1802 with a null result
// when the property is unset, the file is missing or unreadable, or the city or part is absent.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class WeatherSearch {
    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int code);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int code);
    }

    private static final int CODE_OK = 1000;
    private static final int CODE_FAILED = 1802;

    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) {
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        new Handler(Looper.getMainLooper()).post(this::search);
    }

    private void search() {
        boolean live = query.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE;
        JSONObject part = null;
        try {
            String path = System.getProperty("amap.weather.file");
            if (path != null) {
                JSONObject city = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                        .optJSONObject(query.getCity());
                if (city != null) {
                    part = city.optJSONObject(live ? "live" : "forecast");
                }
            }
            if (part == null) {
                fail(live);
            } else if (live) {
                listener.onWeatherLiveSearched(new LocalWeatherLiveResult(new LocalWeatherLive(
                        part.getString("weather"), part.getString("temperature"), part.getString("windDirection"),
                        part.getString("windPower"), part.getString("humidity"))), CODE_OK);
            } else {
                JSONArray casts = part.getJSONArray("casts");
                List<LocalDayWeatherForecast> days = new ArrayList<>();
                for (int i = 0; i < casts.length(); i++) {
                    JSONObject d = casts.getJSONObject(i);
                    days.add(new LocalDayWeatherForecast(d.getString("date"), d.getString("week"),
                            d.getString("dayWeather"), d.getString("dayTemp"), d.getString("nightTemp"),
                            d.getString("dayWindDirection"), d.getString("dayWindPower")));
                }
                listener.onWeatherForecastSearched(new LocalWeatherForecastResult(query,
                        new LocalWeatherForecast(part.getString("reportTime"), days)), CODE_OK);
            }
        } catch (IOException | JSONException e) {
            fail(live);
        }
    }

    private void fail(boolean live) {
        if (live) {
            listener.onWeatherLiveSearched(null, CODE_FAILED);
        } else {
            listener.onWeatherForecastSearched(null, CODE_FAILED);
        }
    }
}
