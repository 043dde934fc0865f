/*
 * Implements WeatherService by sending a GET to the OpenWeatherMap current-weather endpoint
 * through a Spring RestTemplate and returning the JSON body as a raw Map. Latitude and longitude
 * are filled into the URL template by name, and client errors either go to a registered
 * RestErrorHandler or are rethrown.
 */
package com.melbelio.android.services;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class WeatherService_
    implements WeatherService
{

    private RestErrorHandler restErrorHandler;
    private String rootUrl = "";
    private RestTemplate restTemplate;

    public WeatherService_() {
        restTemplate = new RestTemplate();
        // The Jackson converter is added to the template's converter list so a JSON response body
        // can be read into the Map class asked for in getWeather.
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
    }

    @Override
    public Map getWeather(double lat, double lon) {
        // Stays null when a RestClientException is handed to the error handler, so callers get
        // null instead of an exception in that case.
        Map map = null;
        // URI variables are matched to the {lat} and {lon} placeholders by name, so the order of
        // the puts does not matter; lat 55.5 and lon 12.25 expand to
        // "...weather?lat=55.5&lon=12.25".
        HashMap hashmap = new HashMap();
        hashmap.put("lon", Double.valueOf(lon));
        hashmap.put("lat", Double.valueOf(lat));
        try {
            map = ((Map) restTemplate.exchange("http://api.openweathermap.org/data/2.5/weather?lat={lat}&lon={lon}", HttpMethod.GET, null, Map.class, hashmap).getBody());
        } catch (RestClientException restclientexception) {
            // With a handler set, the exception is consumed and the method falls through to return
            // null; with none, the caller sees the original exception.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(restclientexception);
            } else {
                throw restclientexception;
            }
        }
        return map;
    }

}
