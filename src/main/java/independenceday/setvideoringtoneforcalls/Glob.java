package independenceday.setvideoringtoneforcalls;

/**
 * App-wide values kept as mutable statics, so any class can reassign them and later readers see
 * the last write.
 */
public class Glob {
    public static String GSM_link = "http://gcm-service.example/service/storeGCM/app";
    public static int appID = 0;
    public static String app_name = "Video Ringtone Maker";
    public static String privacy_link = "https://privacy-policy.example/";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String app_link = "https://play.google.com/store/apps/details?id=independenceday.setvideoringtoneforcalls";
    public static String Edit_Folder_name = "Video Ringtone Maker";
    /** Base address of the catalog server that CallAPI asks for the more-apps lists. */
    public static String api_link = "http://appcatalog.example/api/";
    /** Base address of the catalog server's app icons, which the lists name by file. */
    public static String image_link = "http://appcatalog.example/media/images/";

}
