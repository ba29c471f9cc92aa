package paint.by.number.relax.pixel.art.drawing.book.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "paint.by.number.relax.pixel.art.drawing.book.free";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1646;
  public static final String VERSION_NAME = "1.6.46";
}
