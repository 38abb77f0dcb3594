/*
 * A bottom sheet with a horizontal color list and two seek bars, for opacity and size, whose
 * changes go to one PropertiesListener. The fragment is the listener for both seek bars and tells
 * them apart by view id in onProgressChanged. A color pick from the ColorAdapter dismisses the
 * sheet and then passes the color on. Nothing is reported while no listener is set, so setListener
 * has to be called before the user touches the sheet for any change to reach a receiver.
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

import dance.lessons.children.learning.R;

public final class PropertiesBottomSheet extends BottomSheetDialogFragment
        implements SeekBar.OnSeekBarChangeListener {

    /**
     * The only receiver of changes, and null until setListener is called; every callback checks it
     * first, so events that arrive earlier are dropped.
     */
    private PropertiesListener listener;

    /** Callbacks for size, opacity and color changes */
    public interface PropertiesListener {
        /**
         * Size and opacity get the seek bar progress unchanged, so their range is whatever the
         * layout gives each bar; color gets the int the ColorAdapter reports.
         */
        public void onSizeChanged(int size);
        public void onOpacityChanged(int opacity);
        public void onColorChanged(int colorCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself;
        // container only supplies layout params.
        View view = inflater.inflate(R.layout.fragment_bottom_properties_dialog,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        final SeekBar sbOpacity = view.findViewById(R.id.sbOpacity);
        final SeekBar sbSize = view.findViewById(R.id.sbSize);
        // One listener serves both bars, and onProgressChanged tells them apart by view id.
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);
        rvColors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);
        ColorAdapter colorAdapter = null;
        FragmentActivity activity=getActivity();
        // getActivity() is null when the fragment is not attached; then no adapter is built and
        // rvColors is given a null adapter, so no colors are shown.
        if (activity!=null)
        {
          colorAdapter = new ColorAdapter(  activity);
        }

        if (colorAdapter!= null)
        {
            colorAdapter.setColorSelectListener(new ColorAdapter.ColorSelectListener() {
                @Override
                public void onColorSelected(int colorCode) {
                    // A picked color is passed on only while a listener is set, and dismiss() runs
                    // before it.
                    if (listener != null) {
                        dismiss();
                        if (listener!=null)
                        {
                            listener.onColorChanged(colorCode);
                        }

                    }
                }
            });
        }
        rvColors.setAdapter(colorAdapter);
    }

    /** Sets the listener for property changes */
    public void setListener(PropertiesListener listener) {
        // Replaces any earlier listener; passing null stops all reporting.
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int value,
                                  final boolean fromUser) {
        // Ids other than the two bars fall through with no call. fromUser is not checked, so
        // progress set from code is reported the same way as a drag.
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                if (listener != null) {
                if (listener!=null)
                {
                    listener.onOpacityChanged(value);
                }

                }
                break;
            case R.id.sbSize:
                if (listener != null) {
                    if (listener!=null)
                    {
                        listener.onSizeChanged(value);
                    }

                }
                break;
        }
    }

    /**
     * Only progress values are reported, so the start and end of a touch need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
