package independenceday.setvideoringtoneforcalls.vidringtone.db;

/**
 * A tone in the ringtone lists: its title and the path or Uri it plays from.
 */
public class Songs {
    private final String title;
    private final String path;

    public Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
