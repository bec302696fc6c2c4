package jp.co.zenteno;

/**
 * The permission string carries the application id jp.co.zenteno as prefix.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "jp.co.zenteno.permission.JPUSH_MESSAGE";
  }
}
