/*
 * Serializable Jackson bean of one weather reading: temperature, wind, a weather id and an icon
 * string.
 */
package com.melbelio.dto.model;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WeatherMobile implements Serializable {
    /**
     * In Kelvin.
     */
    private Double temp;
    /**
     * All four fields are boxed, so a missing value stays null rather than 0.
     */
    private Double wind;
    private Integer weatherId;
    private String icon;

    /**
     * Used by Jackson when reading; the other constructor takes the fields in declaration order.
     */
    public WeatherMobile() {
    }

    public WeatherMobile(Double temp, Double wind, Integer weatherId, String icon) {
        this.temp = temp;
        this.wind = wind;
        this.weatherId = weatherId;
        this.icon = icon;
    }

    public Double getTemp() {
        return temp;
    }

    public void setTemp(Double temp) {
        this.temp = temp;
    }

    public Double getWind() {
        return wind;
    }

    public void setWind(Double wind) {
        this.wind = wind;
    }

    public Integer getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(Integer weatherId) {
        this.weatherId = weatherId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
