package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

/**
 * Values shared between the screens, the receivers and the call screen.
 */
public class Harry_Utils {
    /** The call-screen video: a file path, or a Uri string. */
    public static String video_url;
    /** The screen brightness from before the call screen raised it. */
    public static int brightness;
    /** The time of the latest phone-state broadcast, as the call screen shows it. */
    public static String time;

    /**
     * Cleans a number as the main screen cleans a picked contact's: spaces, '-', '(' and ')'
     * dropped and the last ten digits kept. A result shorter than ten is not a valid number.
     */
    public static String cleanNumber(String number) {
        number = number.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
        return number.length() > 10 ? number.substring(number.length() - 10) : number;
    }
}
