/*
 * A serializable weather snapshot: temperature, wind, a numeric weather id and an icon string,
 * each null until set, with no units or ranges checked here.
 */
package com.melbelio.model;

import java.io.Serializable;

public class Weather implements Serializable {
	private Double temp;
	private Double wind;
	private Integer weatherId;
	private String icon;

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
