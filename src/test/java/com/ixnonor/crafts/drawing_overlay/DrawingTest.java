/*
 * Walks the drawing features from the Sparkles tab: the intro pages, the picture list, then screen
 * tracing or the drawing canvas, plus the image generation entry. Screens are chained by taking
 * each started intent from the previous activity's shadow, checking its target class with next(),
 * and building the target with start(). drag() and fingers() build touch input, and pixel()
 * renders a view to read back what was drawn.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.bottomsheet.ShapesBottomSheet;
import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.drawing_overlay.canvas.DrawCanvasActivity;
import dance.lessons.children.learning.R;
import ja.burhanrashid52.photoeditor.DrawingView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the following
     * launch; no launch at all fails on the null intent.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible, so views are laid out and ready for
        // clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AppCompatActivity sparkles() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be clicked without idling the
        // looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SparklesFragment()).commitNow();
        return host;
    }

    /** Sparkles tab, the two intro pages, the picture list, then the first picture's button. */
    private static <T extends Activity> T openPicture(int button, Class<T> screen) {
        AppCompatActivity host = sparkles();
        host.findViewById(R.id.imageDrawingLayout).performClick();
        TracingInfoActivity info = start(TracingInfoActivity.class, next(host, TracingInfoActivity.class));
        // Two clicks pass the two intro pages; the second launches the picture list.
        info.findViewById(R.id.nextButton).performClick();
        info.findViewById(R.id.nextButton).performClick();
        DrawingImageListActivity list = start(DrawingImageListActivity.class, next(info, DrawingImageListActivity.class));
        list.findViewById(button).performClick();
        Intent intent = next(list, screen);
        // The chosen picture travels as an android.resource URI in the bitmap_uri extra.
        assertTrue(intent.getStringExtra("bitmap_uri").startsWith("android.resource://"));
        return start(screen, intent);
    }

    @Test
    public void sparklesOpensTracingInfoFirstThenThePictureList() throws Exception {
        MainActivity host = (MainActivity) AppRun.next(AppRun.launch(), 4000);
        host.navController.navigate(R.id.sparklesFragment);
        AppRun.idle(300);
        while (shadowOf(host).getNextStartedActivity() != null) ;
        host.findViewById(R.id.imageDrawingLayout).performClick();
        TracingInfoActivity info = start(TracingInfoActivity.class, next(host, TracingInfoActivity.class));
        info.findViewById(R.id.nextButton).performClick();
        assertEquals(info.getString(R.string.canvas), ((TextView) info.findViewById(R.id.headingTextView)).getText().toString());
        assertEquals("Start", ((TextView) info.findViewById(R.id.nextButton)).getText().toString());
        info.findViewById(R.id.nextButton).performClick();
        start(DrawingImageListActivity.class, next(info, DrawingImageListActivity.class));
        // The intro finishes itself once it hands over to the list.
        assertTrue(info.isFinishing());

        // A second tap skips the intro and opens the list directly, so the intro is shown only the
        // first time.
        host.findViewById(R.id.imageDrawingLayout).performClick();
        next(host, DrawingImageListActivity.class);
    }

    @Test
    public void sparklesOpensImageGeneration() {
        AppCompatActivity host = sparkles();
        host.findViewById(R.id.imageGenerateLayout).performClick();
        start(AnimeGeneratorActivity.class, next(host, AnimeGeneratorActivity.class));
    }

    @Test
    public void pictureOpensInScreenTracing() throws InterruptedException {
        ScreenTracingActivity tracing = openPicture(R.id.traceButton, ScreenTracingActivity.class);
        ImageView overlay = tracing.findViewById(R.id.overlay_image);
        AppRun.await(() -> overlay.getDrawable() != null, 2000);
        assertNotNull(overlay.getDrawable());

        ((SeekBar) tracing.findViewById(R.id.opacity_seekbar)).setProgress(50);
        // Opacity progress 50 gives the overlay an alpha of 127.
        assertEquals(127, overlay.getImageAlpha());
        ((SeekBar) tracing.findViewById(R.id.zoom_seekbar)).setProgress(100);
        // Zoom progress 100 gives a scale of 2.5.
        assertEquals(2.5f, overlay.getScaleX(), 0.001f);
        // A drag from (150,150) to (170,190) moves the overlay by the same 20 and 40 pixels.
        drag(tracing.getWindow().getDecorView(), 150, 150, 170, 190);
        assertEquals(20f, overlay.getTranslationX(), 0.001f);
        assertEquals(40f, overlay.getTranslationY(), 0.001f);

        tracing.findViewById(R.id.lockImageView).performClick();
        // Locking disables the zoom bar, and the next drag leaves the translation at 20.
        assertFalse(tracing.findViewById(R.id.zoom_seekbar).isEnabled());
        drag(tracing.getWindow().getDecorView(), 150, 150, 200, 200);
        assertEquals(20f, overlay.getTranslationX(), 0.001f);
    }

    /**
     * Native graphics mode makes draw() paint real pixels, which pixel() reads back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureOpensInTheCanvasWhereBrushEraserUndoAndRedoAct() {
        DrawCanvasActivity canvas = openPicture(R.id.drawButton, DrawCanvasActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView sample = canvas.findViewById(R.id.sampleImageView);
        assertEquals(240, ((BitmapDrawable) sample.getDrawable()).getBitmap().getWidth());
        ((SeekBar) canvas.findViewById(R.id.drawingOpacity)).setProgress(50);
        assertEquals(127, sample.getImageAlpha());

        // The shapes sheet, opened by the canvas itself, sets the brush's size, opacity and colour.
        ShapesBottomSheet sheet = (ShapesBottomSheet) canvas.getSupportFragmentManager().getFragments().get(0);
        // The sheet is taken to be the first fragment the canvas added.
        View sheetView = sheet.getView();
        ((SeekBar) sheetView.findViewById(R.id.shapeSize)).setProgress(40);
        ((SeekBar) sheetView.findViewById(R.id.shapeOpacity)).setProgress(200);
        RecyclerView colors = sheetView.findViewById(R.id.shapeColors);
        // The colour at position 2 is the one expected to paint red below.
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a colour dismisses the sheet.
        assertFalse(sheet.isAdded());

        ViewGroup editor = canvas.findViewById(R.id.photoEditorView);
        DrawingView drawing = null;
        // The editor's DrawingView is found by type among its children.
        for (int i = 0; i < editor.getChildCount(); i++)
            if (editor.getChildAt(i) instanceof DrawingView) drawing = (DrawingView) editor.getChildAt(i);
        // A level stroke at y 100 from x 40 to 240; x 140 lies on it.
        drag(drawing, 40, 100, 240, 100);
        int painted = pixel(drawing, 140, 100);
        // Alpha 200 follows the sheet's opacity progress of 200; OR-ing in full alpha compares
        // only the RGB.
        assertEquals(200, Color.alpha(painted));
        assertEquals(Color.RED | 0xFF000000, painted | 0xFF000000);

        canvas.findViewById(R.id.imgEraser).performClick();
        drag(drawing, 40, 100, 240, 100);
        // The eraser over the same stroke clears the pixel; undo brings back the exact painted
        // value, and redo clears it again.
        assertEquals(0, Color.alpha(pixel(drawing, 140, 100)));
        canvas.findViewById(R.id.imgUndo).performClick();
        assertEquals(painted, pixel(drawing, 140, 100));
        canvas.findViewById(R.id.imgRedo).performClick();
        assertEquals(0, Color.alpha(pixel(drawing, 140, 100)));

        // Two fingers spread; from the pinch's start (450) to twice that, the overlay doubles.
        long t = SystemClock.uptimeMillis();
        // One finger down at x 100.
        canvas.onTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 1, 300));
        // The second finger, 300 away; its pointer index 1 is packed above
        // ACTION_POINTER_INDEX_SHIFT in the action.
        canvas.onTouchEvent(fingers(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300));
        canvas.onTouchEvent(fingers(t + 20, MotionEvent.ACTION_MOVE, 2, 450));
        canvas.onTouchEvent(fingers(t + 30, MotionEvent.ACTION_MOVE, 2, 900));
        assertEquals(2f, sample.getScaleX(), 0.01f);

        ((SeekBar) canvas.findViewById(R.id.drawingZoom)).setProgress(100);
        // The canvas zoom bar maps progress 100 to 2.5 and scales the whole editor.
        assertEquals(2.5f, editor.getScaleX(), 0.001f);

        // Turned, the canvas is made again, with the shapes sheet the system restores.
        DrawCanvasActivity turned = Robolectric.buildActivity(DrawCanvasActivity.class, canvas.getIntent()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroyed and rebuilt the activity, as a configuration change does, and the
        // fragment manager brought the sheet back.
        assertTrue(turned.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShapesBottomSheet && f.isAdded()));
    }

    /** A touch of one or two fingers, level, the given distance apart. */
    private static MotionEvent fingers(long time, int action, int count, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Fingers sit at x 100 and 100 + span on the same y, so their distance is exactly
            // span.
            coords[i].x = 100 + i * span;
            coords[i].y = 300;
        }
        // Meta state, button state, device, edge flags, source and flags are all zero; x and y
        // precision are 1.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Down, a move to the midpoint, a move to the end and up, 10 ms apart, so touch handlers
        // see two steps.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static int pixel(View view, int x, int y) {
        // Draws the view into a fresh ARGB bitmap of its own size, so x and y must lie within the
        // view.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
