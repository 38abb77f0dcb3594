/*
 * Shows the eight fixed COLORS as swatches in that order, with position n painted COLORS[n], and
 * calls the optional listener with the tapped colour.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dance.lessons.children.learning.R;

/** Row of colour swatches; a tap reports the swatch's colour to the listener. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    public interface ColorSelectListener {
        void onColorSelected(int colorCode);
    }

    /**
     * Order here is display order, and adding a colour adds a swatch, since the item count is this
     * array's length.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};
    private final Context context;
    private ColorSelectListener colorSelectListener;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    /**
     * May be set or replaced after binding, because clicks read the field when they happen; while
     * it is null, taps do nothing.
     */
    public void setColorSelectListener(ColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The colour is the whole swatch: it is the item view's background, with no child views.
        holder.itemView.setBackgroundColor(COLORS[position]);
        holder.itemView.setOnClickListener(v -> {
            if (colorSelectListener != null) colorSelectListener.onColorSelected(COLORS[position]);
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
