/*
 * Bottom sheet with a row of colors and two sliders, for opacity and size, whose changes go to a
 * PropertiesListener. onViewCreated wires both sliders to this fragment and fills a horizontal
 * RecyclerView with a ColorPickerAdapter. Picking a color closes the sheet and reports the color,
 * while moving a slider reports its raw progress and leaves the sheet open. The listener is set
 * from outside through setListener, and every callback checks it for null, so events that arrive
 * before it is set are dropped.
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
import rd.ColorPickerAdapter;

public final class PropertiesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set only through setListener; it is null until then.
     */
    private PropertiesListener listener;

    /**
     * Callbacks the host implements. Values are passed on exactly as received from the color
     * adapter or seek bar.
     */
    public interface PropertiesListener {
        void onColorSelected(int color);

        void onOpacityChanged(int opacity);

        void onSizeChanged(int size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rvColors);
        SeekBar opacitySeekBar = view.findViewById(R.id.sbOpacity);
        SeekBar sizeSeekBar = view.findViewById(R.id.sbSize);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        // Horizontal, so the colors scroll in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        FragmentActivity activity = getActivity();
        // Without an activity no adapter is made and setAdapter receives null, so no colors show.
        ColorPickerAdapter colorPickerAdapter = null;
        if (activity != null) {
            colorPickerAdapter = new ColorPickerAdapter(activity);
        }
        if (colorPickerAdapter != null) {
            colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
                @Override
                public void onColorPicked(int colorCode) {
                    // Picks are ignored while no listener is set. The listener is read again after
                    // dismiss() returns.
                    if (listener != null) {
                        PropertiesDialog.this.dismiss();
                        if (listener != null) {
                            listener.onColorSelected(colorCode);
                        }
                    }
                }
            });
        }
        recyclerView.setAdapter(colorPickerAdapter);
    }

    /**
     * Can be called before or after the view exists, since each callback reads the field when it
     * fires.
     */
    public final void setListener(PropertiesListener propertiesListener) {
        this.listener = propertiesListener;
    }

    /**
     * Also fires for progress changes made from code, since fromUser is not checked. A slider
     * moved to 40 sends 40 unchanged.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                PropertiesListener propertiesListener = this.listener;
                if (propertiesListener != null) {
                    propertiesListener.onOpacityChanged(progress);
                    return;
                }
                return;
            case R.id.sbSize:
                PropertiesListener propertiesListener2 = this.listener;
                if (propertiesListener2 != null) {
                    propertiesListener2.onSizeChanged(progress);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Required by the interface; touch start and stop carry no action.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
