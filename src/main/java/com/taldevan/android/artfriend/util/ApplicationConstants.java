/*
 * Holds app-wide string settings: a date pattern, server and media base addresses, intent extra
 * names, response field keys and stored user setting keys. All are static fields, so they are read
 * directly from the class without creating an instance.
 */
package com.taldevan.android.artfriend.util;

public class ApplicationConstants {

    /**
     * Month comes first, then day, then four-digit year; uppercase MM is month, whereas lowercase
     * mm would mean minutes.
     */
    public static String APPLICATION_CONSTANT_DATE_FORMAT = "MM/dd/yyyy";
    public static String PDF_UPLOAD_HTTP_URL = "https://gallery-store.example/AddNewOrder.asmx/AddOrder";
    public static String APPLICATION_URL = "https://gallery-store.example/";
    public static String BASE_API_URL = "https://app.gallery-store.example/api/";
    public static String BASE_MEDIA_URL = APPLICATION_URL +"img/Products/";
    public static String PROFILE_MEDIA_URL = APPLICATION_URL +"img/Profile/";
    public static String BASE_Add_Item_URL = "https://gallery-store.example/";
    public static String INTENT_PARAMETER_USER = "user";
    public static String INTENT_PARAMETER_CITIES = "cities";
    public static String INTENT_PARAMETER_CHOOSELIST = "ChooseList";

    public static String INTENT_PARAMETER_NOTIFICATION = "notification";
    public static String RESPONSE_PARAMETER_ERROR = "error";
    public static String RESPONSE_PARAMETER_MESSAGE = "message";
    public static String RESPONSE_PARAMETER_COUNT = "count";
    public static String RESPONSE_PARAMETER_RESPONSE = "response";
    public static String RESPONSE_PARAMETER_ERROR_MESSAGE = "error_message";

    /**
     * These keys start with a capital letter, unlike the lowercase keys above; string lookups are
     * case-sensitive, so "Name" and "name" are different keys.
     */
    public static String RESPONSE_PARAMETER_NAME = "Name";
    public static String RESPONSE_PARAMETER_USER_ID = "MemberID";
    public static String RESPONSE_PARAMETER_USER_CONAME = "CoName";
    public static String RESPONSE_PARAMETER_USER_MOBILE = "Mobile";
    public static String RESPONSE_PARAMETER_USER_PIC = "Pic";
    public static String RESPONSE_PARAMETER_NUMBER = "number";
    public static String RESPONSE_PARAMETER_USER_CREDIT = "Credit";
    /**
     * RESPONSE_PARAMETER_ID and RESPONSE_PARAMETER_NOTIFICATION_ID share the key "id".
     */
    public static String RESPONSE_PARAMETER_ID = "id";
    public static String RESPONSE_PARAMETER_EARNED = "earned_in";
    public static String RESPONSE_PARAMETER_TITLE = "title";
    public static String RESPONSE_PARAMETER_BODY = "body";
    public static String RESPONSE_PARAMETER_TO = "to";
    public static String RESPONSE_PARAMETER_FROM = "from";
    public static String RESPONSE_PARAMETER_TYPE = "type";
    public static String RESPONSE_PARAMETER_NOTIFICATION_ID = "id";
    public static String RESPONSE_PARAMETER_URL = "media_url";

    public static String INTENT_PARAMETER_REGID = "reg_id";


    /**
     * Same text, "MemberID", as RESPONSE_PARAMETER_USER_ID.
     */
    public static String USER_DEFAULT_CURRENT_USER_ID = "MemberID";
    public static String USER_DEFAULT_NAME = "art_friend_taldevan";
    public static String USER_DEFAULT_REGISTRATION_ID = "registration_id";





}
