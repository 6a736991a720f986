/*
 * Shared string keys and one message. The API_ values are field names in rate JSON objects, such
 * as "name", read through Keys.API_NAME; the LOCAL_ values are keys for stored lists and maps,
 * such as the country name and image keys in DataManager's CSV maps.
 */
package com.ixvinia.currencyrate.Helpers;

public class Keys {
    /**
     * These fields are static but not final, so any code can reassign them, and every later lookup
     * that uses them changes with it.
     */
    public static String API_RESULTS    = "results";
    public static String API_RATE       = "rate";
    public static String API_NAME       = "name";
    public static String API_DATE       = "date";
    public static String API_TIME       = "time";
    public static String API_ASK        = "ask";
    public static String API_BID        = "bid";

    public static String LOCAL_COUNTRY_LIST     = "country_list";
    public static String LOCAL_TARGET           = "target";
    public static String LOCAL_SOURCE           = "source";
    public static String LOCAL_SELECTED_RESULT  = "selected_result";
    public static String LOCAL_CURRENCY_NAME    = "currency_name";
    public static String LOCAL_COUNTRY_NAME     = "country_name";
    public static String LOCAL_COUNTRY_IMAGE    = "country_image";
    public static String LOCAL_MY_LIST          = "my_list";

    /**
     * Text meant for the user when the source rate can't change without a connection.
     */
    public static String MSG_OFFLINE            = "Sorry, cannot change Source rate in offline. Please connect to internet.";
}
