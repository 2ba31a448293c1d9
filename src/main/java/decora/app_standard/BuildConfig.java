package decora.app_standard;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "decora.mcpl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mcpl";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "2.100";
  // Field from build type: release
  public static final int DATABASE_VERSION = 1;
  // Field from product flavor: mcpl
  public static final String BRANDID = "153";
}
