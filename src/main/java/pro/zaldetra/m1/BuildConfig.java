package pro.zaldetra.m1;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.moctrc.erp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "moc";
  public static final String BRAND = "moc";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "2.19.0";
  public static final String DEFAULT_BASE_URL = "https://portal.example";
}
