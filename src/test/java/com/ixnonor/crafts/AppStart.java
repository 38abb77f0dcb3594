/*
 * start alternates show and AppRun.next until next returns null or five screens have been shown.
 * show idles 1.5 s, prints the visible texts and renders the decor view to a PNG, and print
 * recurses over the view tree depth first.
 */
package com.ixnonor.crafts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric from its launcher intent, follows each activity it
 * opens, prints the visible texts of each and writes a picture of it to target/screens/.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = AppRun.launch();
        // The limit of five ends the walk even if the app keeps starting activities; each step
        // waits up to 4 s for the next start.
        for (int i = 0; activity != null && i < 5; i++) {
            show(activity, i);
            activity = AppRun.next(activity, 4000);
        }
    }

    private static void show(Activity activity, int index) throws Exception {
        AppRun.idle(1500);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root);
        // Math.max keeps both sizes at least 1, because createBitmap throws on a zero width or
        // height, such as a decor view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The index prefix, as in 0-SplashScreen.png, keeps the files in visiting order and keeps
        // them apart when one activity class appears twice.
        try (FileOutputStream out = new FileOutputStream(new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
