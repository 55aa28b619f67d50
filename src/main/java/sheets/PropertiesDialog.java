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

/**
 * Bottom sheet for picking a color, opacity and size. Each change goes to the listener set through
 * setListener, and is dropped while none is set.
 */
public final class PropertiesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    private PropertiesListener listener;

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
        View findViewById = view.findViewById(R.id.rvColors);
        RecyclerView recyclerView = (RecyclerView) findViewById;
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.sbOpacity);
        SeekBar seekBar2 = (SeekBar) view.findViewById(R.id.sbSize);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        // Orientation 0 is horizontal, so the colors scroll in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        recyclerView.setHasFixedSize(true);
        FragmentActivity activity = getActivity();
        ColorPickerAdapter colorPickerAdapter = null;
        // Without an attached activity no adapter is built, and setAdapter(null) below leaves the
        // color row empty.
        if (activity != null) {
            colorPickerAdapter = new ColorPickerAdapter(activity);
        }
        if (colorPickerAdapter != null) {
            colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
                @Override
                public void onColorPicked(int colorCode) {
                    // Picks are ignored while no listener is set. The listener is read again after
                    // dismiss() returns.
                    if (PropertiesDialog.getListener(PropertiesDialog.this) != null) {
                        PropertiesDialog.this.dismiss();
                        PropertiesListener listener = PropertiesDialog.getListener(PropertiesDialog.this);
                        if (listener != null) {
                            listener.onColorSelected(colorCode);
                        }
                    }
                }
            });
        }
        recyclerView.setAdapter(colorPickerAdapter);
    }

    public final void setListener(PropertiesListener propertiesListener) {
        this.listener = propertiesListener;
    }

    /**
     * Both seek bars share this callback and are told apart by view ID. fromUser is not checked,
     * so changes made from code are forwarded too, with the raw progress value.
     */
    public void onProgressChanged(SeekBar seekBar, int inOpacity, boolean z) {
        switch (seekBar.getId()) {
            case R.id.sbOpacity:
                PropertiesListener propertiesListener = this.listener;
                if (!(propertiesListener == null) && propertiesListener != null) {
                    propertiesListener.onOpacityChanged(inOpacity);
                    return;
                }
                return;
            case R.id.sbSize:
                PropertiesListener propertiesListener2 = this.listener;
                if (!(propertiesListener2 == null) && propertiesListener2 != null) {
                    propertiesListener2.onSizeChanged(inOpacity);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Static accessor the anonymous color callback uses to read the listener.
     */
    public static final PropertiesListener getListener(PropertiesDialog propertiesDialog) {
        return propertiesDialog.listener;
    }
}
