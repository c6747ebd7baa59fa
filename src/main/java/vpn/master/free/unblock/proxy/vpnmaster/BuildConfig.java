package vpn.master.free.unblock.proxy.vpnmaster;

public final class BuildConfig {
  public static final String APPLICATION_ID = "vpn.master.free.unblock.proxy.vpnmaster";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String VERSION_NAME = "29.0";

  public static final int VERSION_CODE = 29;
  
  }
