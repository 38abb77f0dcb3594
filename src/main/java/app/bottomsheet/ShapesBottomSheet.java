/*
 * A bottom sheet for shape drawing, with a horizontal color list and seek bars for opacity and
 * size, reporting to one ShapesListener. When its view is created it makes sure a listener exists,
 * using the host activity if none was set, and reports Brush as the shape type before it wires the
 * bars. Seek bar moves are routed by view id. A color pick dismisses the sheet and then forwards
 * the color.
 */
package app.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import colorpicker.ColorAdapter;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

import dance.lessons.children.learning.R;

public final class ShapesBottomSheet extends BottomSheetDialogFragment
        implements SeekBar.OnSeekBarChangeListener {

    /**
     * Null until setListener runs; onViewCreated fills it from the host activity if it is still
     * null.
     */
    private ShapesListener listener;

    /**
     * Callbacks for shape type, size, opacity and color changes
     */
    public interface ShapesListener {
        /**
         * Called from onViewCreated with ShapeType.Brush.INSTANCE each time the view is created.
         */
        void onShapeTypeChanged(ShapeType shapeType);

        void onSizeChanged(int size);

        void onOpacityChanged(int opacity);

        void onColorChanged(int colorCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_shapes_dialog,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvColors = view.findViewById(R.id.shapeColors);
        final SeekBar sbOpacity = view.findViewById(R.id.shapeOpacity);
        final SeekBar sbSize = view.findViewById(R.id.shapeSize);
        // A sheet that the system recreated (after a rotation, say) was never handed a listener:
        // it reports to its host activity. The initial shape type is reported before the seek
        // bars are wired.
        if (listener == null) {
            // requireActivity() throws IllegalStateException when the fragment is not attached,
            // and the cast throws ClassCastException if the activity does not implement
            // ShapesListener.
            listener = (ShapesListener) requireActivity();
        }
        // This runs on every view creation, so the listener is told Brush each time the sheet is
        // shown or recreated.
        listener.onShapeTypeChanged(ShapeType.Brush.INSTANCE);
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);
        // Unlike getActivity(), requireActivity() never returns null, so the adapter is always
        // built here.
        FragmentActivity activity = requireActivity();
        rvColors.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);
        ColorAdapter colorAdapter = new ColorAdapter(activity);
        colorAdapter.setColorSelectListener(new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int colorCode) {
                // Color picks go out only while a listener is set, with dismiss() called first.
                if (listener != null) {
                    dismiss();
                    // The listener field is still set after dismiss(), so the color reaches the
                    // same receiver that was checked.
                    listener.onColorChanged(colorCode);
                }
            }
        });
        rvColors.setAdapter(colorAdapter);

    }

    /**
     * Sets the listener for shape property changes
     */
    public void setListener(ShapesListener listener) {
        // A listener set before the view is created is the one that gets the initial Brush report,
        // and the activity fallback is then skipped.
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar,
                                  final int value,
                                  final boolean fromUser) {
        // Routes by view id and ignores fromUser, so progress set from code is reported too.
        switch (seekBar.getId()) {

            case R.id.shapeOpacity:
                if (listener != null) {
                    listener.onOpacityChanged(value);
                }
                break;
            case R.id.shapeSize:
                if (listener != null) {
                    listener.onSizeChanged(value);
                }
                break;
        }
    }

    /**
     * Only progress values matter here, so touch start and stop do nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
