/*
 * Holds shared, case-sensitive String keys, so that code storing a value and code reading it back
 * use exactly the same key text.
 */
package com.jalrolix.vtracking.constants;

public class IntentConstants {

  /**
   * Lookups match on the string value and not on the constant name, so renaming a constant is
   * harmless, but editing a value breaks any code that still uses the old text.
   */
  public static final String INTENT_LOGIN_PHONE = "loginPhone";
  public static final String INTENT_LOGIN_STATUS = "loginStatus";
  public static final String INTENT_LOGIN_PHONE_MODEL = "loginPhoneModel";
  public static final String INTENT_LOGIN_PLATFORM = "platform";
  public static final String INTENT_LOGIN_IS_REMEMBER = "isRemember";
  public static final String INTENT_DATA = "data";
  public static final String INTENT_COLUMN = "column";
  /**
   * The value here is the plural "values", unlike the singular constant name, so a key typed by
   * hand from the name would not match.
   */
  public static final String INTENT_VALUE = "values";
  public static final String INTENT_PHONENUMBER = "phoneNumber";
  public static final String INTENT_TOKEN = "token";
  public static final String INTENT_DISPLAY_NAME = "displayName";
  public static final String INTENT_SESSION_ID = "sessionID";
  public static final String INTENT_IMEI_PARA = "IMEI";
  public static final String INTENT_TYPE = "type";
  public static final String INTENT_IMG_DATA = "imageData";
  public static final String INTENT_BMP_DATA = "bitmapData";
  public static final String INTENT_AES_KEY = "aesKey";

  /**
   * From here on the values start with capitals, and several differ from their names:
   * INTENT_TYPE_DEVICE is "TypeClient" and INTENT_CIRCLE is "CID".
   */
  public static final String INTENT_TYPE_DEVICE = "TypeClient";
  public static final String INTENT_LOGIN_PASSWORD = "Password";
  public static final String INTENT_LATITUDE = "Latitude";
  public static final String INTENT_LONGITUDE = "Longitude";
  public static final String INTENT_OS = "OS";
  public static final String INTENT_CAPTCHA = "Captcha";
  public static final String INTENT_VERSION_APP = "ClientVersion";
  public static final String INTENT_OLDPASS = "OldPassword";
  public static final String INTENT_NEWPASS = "NewPassword";
  public static final String INTENT_USER_NAME = "Username";
  public static final String INTENT_USER_ID = "UserID";
  public static final String INTENT_EMAIL = "Email";
  public static final String INTENT_TIME = "Time";
  public static final String INTENT_CARD_CODE = "CardCode";
  public static final String INTENT_CAPTURE_DATE = "CaptureDate";
  public static final String INTENT_PAGE = "Page";
  public static final String INTENT_CIRCLE = "CID";
  public static final String INTENT_VEHICLEID = "VehicleID";
  public static final String INTENT_GROUP_ID = "GroupID";
  /**
   * The key is matched character for character, so callers should refer to this constant rather
   * than retype its text.
   */
  public static final String INTENT_VEHICLE_REG="VehiclerRegisterNo";

  public static final String INTENT_SEARCH_VEHICLE_KEYWORD = "SearchVehicleKeyword";

  public static final String INTENT_VEHICLE_DTO ="VehicleDTO";

  /**
   * Unlike the others, this value repeats the constant's own name.
   */
  public static final String INTENT_GLOBAL_BUNDLE = "INTENT_GLOBAL_BUNDLE";

  public static final String INTENT_DEVICE_NUM = "DeviceNumber";
  public static final String INTENT_CHART_TYPE = "ChartType";
  public static final String INTENT_REQUESTPAGE ="RequestPage";
  /**
   * The from/to pair maps to "StartTime" and "EndTime", so searching the values for "From" or "To"
   * finds neither.
   */
  public static final String INTENT_FROM_DATETIME = "StartTime";
  public static final String INTENT_TO_DATETIME= "EndTime";

  public static final String INTENT_USER_INFO ="UserInfo";
  public static final String INTENT_LIST_OF_VEHICLE_STATUS="LstVehicleStatus";
}
