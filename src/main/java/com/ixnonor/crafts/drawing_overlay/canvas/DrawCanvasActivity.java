/*
 * Runs a drawing screen where the user traces over a picture: a PhotoEditor bound to a
 * PhotoEditorView takes brush shapes, and a separate ImageView shows a picture read from the
 * optional "bitmap_uri" extra. onCreate wires every view and must build the editor before
 * enterShapeMode runs, because all shape changes go through getPhotoEditor and the shared
 * ShapeBuilder. The callbacks for shape type, size, opacity and color each pass the updated
 * builder back to the editor. Two sliders set the overlay's opacity and a zoom scale, and pinch
 * and drag touches on the activity rescale the overlay and move overlay and canvas together.
 */
package com.ixnonor.crafts.drawing_overlay.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;
import java.io.InputStream;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.bottomsheet.PropertiesBottomSheet;
import app.bottomsheet.ShapesBottomSheet;

import dance.lessons.children.learning.R;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.ViewType;

import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

public final class DrawCanvasActivity extends AppCompatActivity
        implements View.OnClickListener, OnPhotoEditorListener, PropertiesBottomSheet.PropertiesListener, ShapesBottomSheet.ShapesListener {

    private PropertiesBottomSheet toolBSFragment;
    private ShapesBottomSheet shapeBSFragment;
    /**
     * Replaced by a fresh builder on each enterShapeMode, so settings applied to the previous
     * builder do not carry over after the brush is tapped again.
     */
    private ShapeBuilder shapeBuilder;
    private PhotoEditorView photoEditorView;
    private ImageView overlayImageView;
    private ImageView undoView;
    private ImageView redoView;
    private ImageView brushView;
    private ImageView eraserView;
    public PhotoEditor photoEditor;
    private SeekBar opacitySeekBar;
    private SeekBar zoomSeekBar;
    /**
     * Shared by the zoom slider and the pinch listener: the slider overwrites it with an absolute
     * value, while a pinch multiplies whatever value is current.
     */
    private float zoomScale = 1.0f;
    /**
     * Position of the previous touch event, used to turn each move into a delta.
     */
    private float lastX, lastY;
    /**
     * Running drag offset applied to both the overlay and the editor view, so the two stay aligned
     * while panning.
     */
    private float totalTranslationX = 0f, totalTranslationY = 0f;
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Pads the root by the system bar insets so content is not drawn under the status or
     * navigation bars once EdgeToEdge is on, and returns the insets unconsumed so child views
     * still receive them.
     */
    private static final WindowInsetsCompat applySystemBarInsets(View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(systemBars, "insets.getInsets(WindowI…Compat.Type.systemBars())");

        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    /**
     * The undo result is ignored here, so unlike onClick this path leaves the button's enabled
     * state unchanged.
     */
    private static final void onUndoClick(DrawCanvasActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.getPhotoEditor().undo();
    }

    private static final void onRedoClick(DrawCanvasActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.getPhotoEditor().redo();
    }

    private static final void onBrushClick(DrawCanvasActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.enterShapeMode();
    }

    /**
     * Switches the editor to erasing; tapping the brush again re-enters shape mode with a new
     * builder.
     */
    private static final void onEraserClick(DrawCanvasActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.getPhotoEditor().brushEraser();
    }

    /**
     * Needs photoEditor to be set, otherwise getPhotoEditor throws.
     */
    private final void enterShapeMode() {
        getPhotoEditor().setBrushDrawingMode(true);
        this.shapeBuilder = new ShapeBuilder();
        getPhotoEditor().setShape(shapeBuilder);
        showBottomSheet(shapeBSFragment);
    }

    /**
     * The isAdded check keeps repeated brush taps from adding the same fragment a second time
     * while it is already showing; a null fragment is skipped.
     */
    private final void showBottomSheet(BottomSheetDialogFragment dialogFragment) {
        if (dialogFragment != null) {
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
            }
        }
    }

    /**
     * Required by OnPhotoEditorListener; these editor events are ignored, and the Kotlin null
     * checks in them throw on a null argument.
     */
    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Intrinsics.checkNotNullParameter(viewType, "viewType");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Intrinsics.checkNotNullParameter(viewType, "viewType");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Intrinsics.checkNotNullParameter(viewType, "viewType");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Intrinsics.checkNotNullParameter(viewType, "viewType");
    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }

    @Override
    public void onShapeTypeChanged(ShapeType shapeType) {
        Intrinsics.checkNotNullParameter(shapeType, "shapeType");
        // Each setting is applied to the shared builder and the builder is handed back to
        // setShape, so the next stroke uses the updated shape.
        getPhotoEditor().setShape(shapeBuilder.withShapeType(shapeType));
    }

    @Override
    public void onSizeChanged(int shapeSize) {
        getPhotoEditor().setShape(shapeBuilder.withShapeSize(shapeSize));
    }


    @Override
    public void onOpacityChanged(int opacity) {
        getPhotoEditor().setShape(shapeBuilder.withShapeOpacity(opacity));
    }

    @Override
    public void onColorChanged(int colorCode) {
        getPhotoEditor().setShape(shapeBuilder.withShapeColor(colorCode));
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onCreate sets the editor, so the
     * final return is never reached.
     */
    public final PhotoEditor getPhotoEditor() {
        PhotoEditor photoEditor = this.photoEditor;
        if (photoEditor != null) {
            return photoEditor;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mPhotoEditor");
        return null;
    }

    public final void setPhotoEditor(PhotoEditor photoEditor) {
        Intrinsics.checkNotNullParameter(photoEditor, "<set-?>");
        this.photoEditor = photoEditor;
    }

    @Override
    public void onClick(View view) {
        Integer id = view != null ? view.getId() : null;
        boolean enabled;
        // The button's enabled state is set from the boolean that undo or redo returns.
        if (id != null && id == R.id.imgUndo) {
            View button = this.undoView;
            if (this.undoView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImgUndo");
            }

            enabled = getPhotoEditor().undo();
            button.setEnabled(enabled);
        } else if (id != null && id == R.id.imgRedo) {
            View button = this.redoView;
            if (this.redoView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mImgRedo");
            }

            enabled = getPhotoEditor().redo();
            button.setEnabled(enabled);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_draw_canvas);
        
        View mainView = findViewById(R.id.main);
        // Registered after EdgeToEdge is enabled so the padding applies to the layout whose
        // content now extends under the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> applySystemBarInsets(v, insets));
        this.toolBSFragment = new PropertiesBottomSheet();
        this.toolBSFragment.setListener(this);
        this.shapeBSFragment = new ShapesBottomSheet();
        this.shapeBSFragment.setListener(this);
        this.opacitySeekBar = (SeekBar) this.findViewById(R.id.drawingOpacity);
        this.zoomSeekBar = (SeekBar) this.findViewById(R.id.drawingZoom);
        this.photoEditorView = (PhotoEditorView) this.findViewById(R.id.photoEditorView);
        this.undoView = (ImageView) this.findViewById(R.id.imgUndo);
        ImageView button = this.undoView;
        if (this.undoView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImgUndo");
        }
        DrawCanvasActivity activity = this;
        button.setOnClickListener(view -> onUndoClick(activity, view));

        this.redoView = (ImageView) this.findViewById(R.id.imgRedo);
        button = this.redoView;
        if (this.redoView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImgRedo");
        }

        button.setOnClickListener(view -> onRedoClick(activity, view));
        PhotoEditorView editorView = this.photoEditorView;
        if (this.photoEditorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPhotoEditorView");
        }

        // Text added to the canvas can be resized with a pinch.
        this.setPhotoEditor(((new PhotoEditor.Builder(this, editorView)).setPinchTextScalable(true)).build());
        this.getPhotoEditor().setOnPhotoEditorListener(this);
        this.overlayImageView = (ImageView) this.findViewById(R.id.sampleImageView);
        // Called right after the editor and its listener exist, so the canvas starts in brush mode
        // and the shape sheet opens on launch.
        this.enterShapeMode();
        this.brushView = (ImageView) this.findViewById(R.id.imgBrush);
        button = this.brushView;
        if (this.brushView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgBrush");
        }


        button.setOnClickListener(view -> onBrushClick(activity, view));
        this.eraserView = (ImageView) this.findViewById(R.id.imgEraser);
        button = this.eraserView;
        if (this.eraserView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgEraser");
        }

        button.setOnClickListener(view -> onEraserClick(activity, view));

        // Without the extra, the overlay keeps whatever the layout gives it.
        String uriString = this.getIntent().getStringExtra("bitmap_uri");
        if(uriString != null) {
            Bitmap bitmap;
            // The stream is closed by try-with-resources; if the data cannot be decoded,
            // decodeStream yields null and the overlay is cleared.
            try (InputStream stream = getContentResolver().openInputStream(Uri.parse(uriString))) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                // An IOException from opening, reading or closing the stream is rethrown
                // unchanged, so onCreate fails instead of continuing without an overlay.
                throw sneakyThrow(e);
            }
            overlayImageView.setImageBitmap(bitmap);
        }

                this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps slider progress in percent onto the 0–255 alpha range, for example progress
                // 30 gives 30 / 100 * 255 = 76.5, truncated to 76.
                int opacity = (int)((double)progress / 100.0 * 255.0);
                if (overlayImageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overlayImageView");
                }

                overlayImageView.setImageAlpha(opacity);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set once the listener is attached, so the overlay starts at the slider's 30 percent.
        this.opacitySeekBar.setProgress(30);
        // Progress 25 corresponds to a scale of 0.25 * 2 + 0.5 = 1.0; it is set before the
        // listener is attached, so it triggers no callback and zoomScale keeps its initial 1.0.
        int defaultProgress = (int)(100 * 0.25);
        this.zoomSeekBar.setProgress(defaultProgress);
        this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress linearly from a scale of 0.5 at progress 0 to 2.5 at progress 100;
                // progress 50 gives 1.5. The same scale goes to both views so the drawing stays
                // over the picture.
                zoomScale = (float)progress / 100 * 2.0f + 0.5f;
                if (overlayImageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overlayImageView");
                }

                overlayImageView.setScaleX(zoomScale);
                overlayImageView.setScaleY(zoomScale);
                if (photoEditorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPhotoEditorView");
                }

                photoEditorView.setScaleX(zoomScale);
                PhotoEditorView scaledEditorView = photoEditorView;
                if (photoEditorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPhotoEditorView");
                }

                scaledEditorView.setScaleY(zoomScale);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A pinch multiplies the current scale by the gesture's factor and clamps it to 0.5–3.0,
        // for example 2.8 * 1.2 = 3.36 becomes 3.0. Only the overlay is rescaled here, and the
        // slider's position is not updated.
        ScaleGestureDetector.SimpleOnScaleGestureListener listener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector detector) {
                Intrinsics.checkNotNullParameter(detector, "detector");
                zoomScale = zoomScale * detector.getScaleFactor();
                zoomScale = RangesKt.coerceIn(zoomScale, 0.5F, 3.0F);
                overlayImageView.setScaleX(zoomScale);
                overlayImageView.setScaleY(zoomScale);
                return true;
            }
        };
        // The detector sees only the events passed to it from onTouchEvent.
        this.scaleGestureDetector = new ScaleGestureDetector(this, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method; a null event is reported as
        // not handled.
        if (event == null) {
            return false;
        } else {
            // A pinch zooms the overlay through the scale detector.
            this.scaleGestureDetector.onTouchEvent(event);
            // A down only records the anchor point, and each move adds the distance since the
            // previous event, so the drag accumulates.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    break;
                default:
                    break;
                // A down at (100, 200) followed by a move to (130, 190) gives dx = 30 and dy =
                // -10, which are added to the running totals before both views are shifted by
                // them.
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - this.lastX;
                    float dy = event.getY() - this.lastY;
                    this.totalTranslationX += dx;
                    this.totalTranslationY += dy;
                    if (this.overlayImageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("overlayImageView");
                    }

                    this.overlayImageView.setTranslationX(this.totalTranslationX);
                    this.overlayImageView.setTranslationY(this.totalTranslationY);
                    if (this.photoEditorView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPhotoEditorView");
                    }

                    this.photoEditorView.setTranslationX(this.totalTranslationX);
                    this.photoEditorView.setTranslationY(this.totalTranslationY);
                    // Resetting the anchor after every move keeps each delta relative to the
                    // previous event rather than to the original down.
                    this.lastX = event.getX();
                    this.lastY = event.getY();
            }

            // Every non-null event, including pinch events fed to the detector above, is reported
            // as handled.
            return true;
        }
    }

    // Rethrows a checked exception without declaring it, so it propagates unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown as is;
        // the RuntimeException return type lets callers write "throw sneakyThrow(e)" so the
        // compiler treats that branch as ending.
        throw (T) thrown;
    }
}
