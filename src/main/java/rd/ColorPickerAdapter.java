/*
 * Shows a fixed palette as swatches in a RecyclerView, one item per entry of COLORS, painting each
 * item's background with its colour. A tap passes that int colour to the listener set through
 * setOnColorPickerClickListener; with no listener the tap does nothing.
 */
package rd;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import outfit.planner.ideas.fashion.R;

/** A row of colour swatches; a tap hands the colour to the listener. */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    /**
     * The array's order is the display order and its length is the item count, currently eleven.
     * parseColor on a six-digit hex value gives a fully opaque colour, like the Color constants.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.parseColor("#FF9800"), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.parseColor("#9C27B0"), Color.MAGENTA, Color.GRAY};
    Context context;
    OnColorPickerClickListener listener;

    public interface OnColorPickerClickListener {
        void onColorPicked(int colorCode);
    }

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int color = COLORS[position];
        holder.itemView.setBackgroundColor(color);
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorPicked(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    /**
     * Holds nothing beyond the item view, since binding only sets its background and click.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
