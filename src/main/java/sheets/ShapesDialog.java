package sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import outfit.planner.ideas.fashion.R;
import pe.ShapeType;
import rd.ColorPickerAdapter;

/**
 * Bottom sheet for shape, color, opacity and size. A sheet the system restores has no listener
 * until setListener is called again, and ignores its controls until then.
 */
public final class ShapesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    private ShapesListener listener;

    public interface ShapesListener {
        void onColorSelected(int color);

        void onOpacityChanged(int opacity);

        void onShapeSelected(ShapeType shapeType);

        void onSizeChanged(int size);
    }

    /**
     * Static accessor the anonymous color callback uses to read the listener.
     */
    public static final ShapesListener getListener(ShapesDialog shapesDialog) {
        return shapesDialog.listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_shapes_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View findViewById = view.findViewById(R.id.shapeColors);
        RecyclerView recyclerView = (RecyclerView) findViewById;
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.shapeOpacity);
        SeekBar seekBar2 = (SeekBar) view.findViewById(R.id.shapeSize);
        ShapesListener shapesListener = this.listener;
        // start with the default shape
        if (shapesListener != null)
            shapesListener.onShapeSelected(ShapeType.Default.INSTANCE);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        // requireActivity throws IllegalStateException when the fragment is not attached, rather
        // than leaving the color row empty.
        FragmentActivity activity = requireActivity();
        // Orientation 0 is horizontal, so the colors scroll in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        recyclerView.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(activity);
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPicked(int colorCode) {
                // Picks are ignored while no listener is set. The listener is read again after
                // dismiss() returns.
                if (ShapesDialog.getListener(ShapesDialog.this) != null) {
                    ShapesDialog.this.dismiss();
                    ShapesListener listener = ShapesDialog.getListener(ShapesDialog.this);
                    listener.onColorSelected(colorCode);
                }
            }
        });
        recyclerView.setAdapter(colorPickerAdapter);
    }

    public final void setListener(ShapesListener shapesListener) {
        this.listener = shapesListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int inOpcity, boolean z) {
        switch (seekBar.getId()) {
            case R.id.shapeOpacity:
                ShapesListener shapesListener = this.listener;
                if (shapesListener != null) {
                    shapesListener.onOpacityChanged(inOpcity);
                    return;
                }
                return;
            case R.id.shapeSize:
                ShapesListener shapesListener2 = this.listener;
                if (shapesListener2 != null) {
                    shapesListener2.onSizeChanged(inOpcity);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
