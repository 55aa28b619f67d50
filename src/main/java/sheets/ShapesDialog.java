/*
 * Bottom sheet that adds a shape choice to the color, opacity and size controls and reports
 * through a ShapesListener. When its view is created it reports the default shape, then wires both
 * sliders to itself and fills a horizontal color row. A color pick closes the sheet before
 * reporting the color; moving a slider reports its progress and leaves the sheet open. setListener
 * has to be called before the view is created for the default-shape report to reach anyone.
 */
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
    /**
     * Read at each event rather than cached, so a later setListener takes effect from the next
     * event.
     */
    private ShapesListener listener;

    public interface ShapesListener {
        void onColorSelected(int color);

        void onOpacityChanged(int opacity);

        void onShapeSelected(ShapeType shapeType);

        void onSizeChanged(int size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_shapes_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.shapeColors);
        SeekBar opacitySeekBar = view.findViewById(R.id.shapeOpacity);
        SeekBar sizeSeekBar = view.findViewById(R.id.shapeSize);
        // Only a listener already set when the view is created gets the default shape.
        ShapesListener shapesListener = this.listener;
        // start with the default shape
        if (shapesListener != null)
            shapesListener.onShapeSelected(ShapeType.Default.INSTANCE);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        // Throws IllegalStateException when the fragment is not attached, unlike the null check
        // PropertiesDialog uses.
        FragmentActivity activity = requireActivity();
        // Horizontal, so the colors scroll in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(activity);
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPicked(int colorCode) {
                // Picks are ignored while no listener is set. The listener is read again after
                // dismiss() returns.
                if (listener != null) {
                    ShapesDialog.this.dismiss();
                    listener.onColorSelected(colorCode);
                }
            }
        });
        recyclerView.setAdapter(colorPickerAdapter);
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public final void setListener(ShapesListener shapesListener) {
        this.listener = shapesListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.shapeOpacity:
                ShapesListener shapesListener = this.listener;
                if (shapesListener != null) {
                    shapesListener.onOpacityChanged(progress);
                    return;
                }
                return;
            case R.id.shapeSize:
                ShapesListener shapesListener2 = this.listener;
                if (shapesListener2 != null) {
                    shapesListener2.onSizeChanged(progress);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Empty: only progress changes are reported.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
