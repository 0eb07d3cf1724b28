/*
 * Build constants compiled into the app: application id, build type, an empty flavor, version code
 * and name, and a false debug flag.
 */
package app.main.buildinfo;

public final class BuildInfo {
  public static final String applicationId = "com.valmevik.module_main";

  /**
   * @deprecated 等价于 {@link #applicationId}.
   */
  @Deprecated public static final String packageName = applicationId;

  public static final String buildType = "release";

  public static final String flavor = "";

  /**
   * versionCode is the integer Android compares between installs. versionName is only the string
   * shown to users.
   */
  public static final int versionCode = 131;

  public static final String versionName = "1.3.1";

  public static final boolean isDebug = false;
}
