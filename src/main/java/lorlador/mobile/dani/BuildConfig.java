package lorlador.mobile.dani;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lorlador.mobile.shima";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.2.2";
  public static final int VERSION_CODE = 26;
}
