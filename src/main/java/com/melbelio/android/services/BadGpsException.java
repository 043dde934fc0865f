package com.melbelio.android.services;

/**
 * This exception is thrown when the gps receiver is deemed to be too bad.
 */
public class BadGpsException extends Throwable {

}
