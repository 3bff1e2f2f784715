package brivanex.brivanex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "brivanex.brivanex";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 60;
  public static final String VERSION_NAME = "1.59";
  public static final boolean SIMULATE_REMOVE_ADVERTISEMENT_IS_PURCHASED = false;
}
