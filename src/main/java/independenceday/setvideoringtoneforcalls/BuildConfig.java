package independenceday.setvideoringtoneforcalls;

public final class BuildConfig {
    public static final String APPLICATION_ID = "independenceday.setvideoringtoneforcalls";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.7";
}
