/*
 * Mutable bean holding two SKU id strings, an end date, a 5K time in seconds and a locale, each
 * with a plain getter and setter that do no checks.
 */
package dk.obberel.mtd.server.controller.mobile;

import java.util.Date;
import java.util.Locale;

public class MobileOrderData {

	private String playSkuId;
	private String appleSkuId;	
	private Date endDate;
	/**
	 * Being a primitive long, this reads 0 until set, while the other fields start as null.
	 */
	private long secondsFor5K;
	private Locale locale;
	

	public String getPlaySkuId() {
		return playSkuId;
	}
	public void setPlaySkuId(String playSkuId) {
		this.playSkuId = playSkuId;
	}
	public String getAppleSkuId() {
		return appleSkuId;
	}
	public void setAppleSkuId(String appleSkuId) {
		this.appleSkuId = appleSkuId;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public long getSecondsFor5K() {
		return secondsFor5K;
	}
	public void setSecondsFor5K(long secondsFor5K) {
		this.secondsFor5K = secondsFor5K;
	}
	public Locale getLocale() {
		return locale;
	}
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
}
