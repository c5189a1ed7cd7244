/* Stand-in for the Android host that starts the app: under Robolectric it creates EduApp and the launcher activity
 * from the manifest, as a device would, against the replacement backend, runs the main looper, opens each activity
 * the app starts, and prints the screen it lands on (its visible texts) and writes a PNG of it. */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedor.android.activity.LoadingActivity;
import com.fentedor.android.net.http.HttpConfig;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.qualerel.lib.core.encode.md5.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ReplacementServer;

/**
 * Run with {@code mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Daccount=phone:password]
 * [-Dlink=tcchildedu://childrenDay]}: the saved account is what LoginActivity stores after a log in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = new ReplacementServer(0).start();
        HttpConfig.getInstance().setDomain(server.domain());
        String account = System.getProperty("account", "");
        if (account.contains(":")) {
            SharedPreferencesUtils.getInstance().putString("account_name", account.split(":")[0]);
            SharedPreferencesUtils.getInstance().putString("account_pwd", MD5.getMD5(account.split(":")[1]));
            SharedPreferencesUtils.getInstance().commitValue();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN);
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        Activity top = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        run(Duration.ofSeconds(4));
        Intent next;
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(target, next).setup().get();
            run(Duration.ofSeconds(3));
        }
        View root = top.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("=== screen: " + top.getClass().getName() + " ===\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + png.getAbsolutePath() + " ===");
        server.stop();
    }

    /** Runs the main looper, the app's timers included, while the server answers. */
    private static void run(Duration duration) throws InterruptedException {
        for (long waited = 0; waited < duration.toMillis(); waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
