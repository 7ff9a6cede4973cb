/*
 * Fills the call screen from the saved settings with a sample caller: the contact icon cropped
 * round, the "unknown" name, no number and the current time. showCallScreen and getCroppedBitmap
 * are static and take the root view and bitmap as arguments. Display_Service uses them to fill its
 * own inflated overlay, so both screens are filled by the same code. The theme index and video
 * string come from the "VideoRingTone" prefs that SetThemeActivity and the main screen write.
 */
package independenceday.setvideoringtoneforcalls.vidringtone.incomingcall;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import independenceday.setvideoringtoneforcalls.R;
import independenceday.setvideoringtoneforcalls.SetThemeActivity;
import independenceday.setvideoringtoneforcalls.vidringtone.broadcast.NotificationReceiver;

/**
 * The call screen as a caller would see it: the saved video, or the default one, in the saved
 * theme. Display_Service shows the same screen when the phone rings.
 */
public class Harry_Preview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_call_screen);
        // Hides the status bar so the preview fills the display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences sharedpreferences = getSharedPreferences("VideoRingTone", MODE_PRIVATE);
        // With no saved video, this falls back to an android.resource Uri of the bundled raw
        // video, which showCallScreen parses like any other string.
        String url = sharedpreferences.getString("video_url", "android.resource://" + getPackageName() + "/" + R.raw.default_video);
        Bitmap photo = getCroppedBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.contact));
        // The decor view serves as the root, so showCallScreen finds the same ids here as in the
        // overlay's inflated layout.
        showCallScreen(getWindow().getDecorView(), url, photo, getString(R.string.unknown), "",
                NotificationReceiver.formatDate(System.currentTimeMillis()), sharedpreferences.getInt("pos", 0));
    }

    /**
     * Fills the call screen and plays its video in a loop; url is a file path or a Uri string.
     */
    public static void showCallScreen(View screen, String url, Bitmap photo, String name, String number, String time, int theme) {
        ((ImageView) screen.findViewById(R.id.photo)).setImageBitmap(photo);
        ((TextView) screen.findViewById(R.id.name)).setText(name);
        ((TextView) screen.findViewById(R.id.number)).setText(number);
        ((TextView) screen.findViewById(R.id.time)).setText(time);
        // theme indexes THEMES, so it must be between 0 and THEMES.length-1; any other value
        // throws ArrayIndexOutOfBoundsException.
        screen.findViewById(R.id.caller).setBackgroundResource(SetThemeActivity.THEMES[theme]);
        VideoView video = screen.findViewById(R.id.video);
        // The listener is set before the Uri so looping is on once the player is prepared; without
        // it the video plays once and stops.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        // A bare path such as "/sdcard/Movies/party.mp4" parses to a Uri with no scheme and is
        // passed on as is.
        video.setVideoURI(Uri.parse(url));
        // VideoView holds a start asked for before preparation and begins once the player is
        // ready.
        video.start();
    }

    /**
     * Crops the bitmap to the largest circle centred in it; the corners come out clear.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        // ARGB_8888 gives the output an alpha channel, so the parts outside the circle can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The radius is half the shorter side; a 40x60 bitmap gets centre (20, 30) and radius 20.
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        // With SRC_IN, the next draw keeps the source only where the circle already put pixels,
        // and everything else stays clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is drawn unscaled at the origin, matching the output's size.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
