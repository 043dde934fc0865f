/*
 * Declares an empty class in the coach package with no fields or methods.
 */
package com.melbelio.android.services.coach;

public class CoachUtils {
}
