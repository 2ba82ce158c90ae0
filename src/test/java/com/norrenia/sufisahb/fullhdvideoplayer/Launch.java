/*
 * Walks through the first screens on a phone holding the videos of the -Dvideos folder, printing
 * each screen's class name and visible texts. It starts at the splash screen, then shows the
 * screen that opens next. It grants the permissions there and shows the screen that follows.
 */
package com.norrenia.sufisahb.fullhdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.sufisahb.fullhdvideoplayer.ourapp.splash_activity;
import com.norrenia.sufisahb.fullhdvideoplayer.phone.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Paths;
import java.time.Duration;

/** The start on -Dvideos (the samples by default): each screen reached is printed. */
public class Launch extends AppTest {

    /**
     * Replaces the base class's setup, so the static fields are not reset and storage stays null.
     */
    @Override
    public void startPhone() throws java.io.IOException {
        Phone.start(Paths.get(System.getProperty("videos", "src/test/resources/videos")), false);
    }

    @Test
    public void start() throws Exception {
        show(Robolectric.buildActivity(splash_activity.class).setup().get());
        // Advances the main looper's clock by a second, letting the splash screen's delayed tasks
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity permissions = Phone.open();
        show(permissions);
        Phone.allowPermissions(permissions);
        show(Phone.open());
    }

    private static void show(Activity activity) throws Exception {
        // Ten rounds of idling and 50 ms sleeps let other threads deliver their results first.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder("== " + activity.getClass().getSimpleName());
        texts(root, texts);
        System.out.println(texts);
    }

    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
            texts.append("\n  ").append(((TextView) view).getText());
        // Depth first, so texts print in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts(((ViewGroup) view).getChildAt(i), texts);
    }
}
