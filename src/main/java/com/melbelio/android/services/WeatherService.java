package com.melbelio.android.services;

import java.util.Map;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

/**
 * The current weather at a position, as the weather API's JSON (main.temp in Kelvin, wind.speed,
 * weather[0].id).
 */
@Rest(converters = MappingJacksonHttpMessageConverter.class)
public interface WeatherService {

    @Get("http://api.openweathermap.org/data/2.5/weather?lat={lat}&lon={lon}")
    Map getWeather(double lat, double lon);
}
