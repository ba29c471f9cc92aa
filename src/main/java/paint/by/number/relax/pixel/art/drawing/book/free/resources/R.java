package paint.by.number.relax.pixel.art.drawing.book.free.resources;

public final class R {
  private R() {}

  public static final class style {
    public static final int BaseUnityTheme = 2131886278;
    public static final int UnityThemeSelector = 2131886410;
    public static final int UnityThemeSelector_SplashScreenTheme = 2131886411;
    public static final int UnityThemeSelector_Translucent = 2131886412;

    private style() {}
  }

  public static final class xml {
    public static final int network_security_config = 2132017155;

    private xml() {}
  }
}
