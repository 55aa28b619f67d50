/*
 * Robolectric tests for ShapesDialog: one drives its seek bars and colour list, then checks what a
 * recording listener heard and that the sheet closed. The other recreates the host activity and
 * checks the sheet that the framework restores.
 */
package sheets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.keto.recipe.RecipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import outfit.planner.ideas.fashion.R;
import pe.ShapeType;

@RunWith(RobolectricTestRunner.class)
public class ShapesDialogTest {

    /**
     * Records colour, opacity and size as strings and the shape as its own object, so one list
     * keeps the order of all four callbacks.
     */
    private static ShapesDialog.ShapesListener listener(List<Object> heard) {
        return new ShapesDialog.ShapesListener() {
            public void onColorSelected(int color) { heard.add("colour " + color); }
            public void onOpacityChanged(int opacity) { heard.add("opacity " + opacity); }
            public void onShapeSelected(ShapeType shapeType) { heard.add(shapeType); }
            public void onSizeChanged(int size) { heard.add("size " + size); }
        };
    }

    @Test
    public void shapeColourOpacityAndSizeReachTheListenerAndAColourDismisses() {
        List<Object> heard = new ArrayList<>();
        ShapesDialog sheet = new ShapesDialog();
        sheet.setListener(listener(heard));
        RecipeActivity caller = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        sheet.show(caller.getSupportFragmentManager(), "shapes");
        shadowOf(Looper.getMainLooper()).idle();

        ((SeekBar) sheet.requireView().findViewById(R.id.shapeOpacity)).setProgress(100);
        ((SeekBar) sheet.requireView().findViewById(R.id.shapeSize)).setProgress(40);
        RecyclerView colours = sheet.requireView().findViewById(R.id.shapeColors);
        colours.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Default comes first, before any input, so the shape is expected to be reported while the
        // sheet is first shown; colour position 2 is expected to be red.
        assertEquals(Arrays.asList(ShapeType.Default.INSTANCE, "opacity 100", "size 40", "colour " + Color.RED), heard);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void aSheetTheSystemRestoresOpensWithoutItsListener() {
        ActivityController<RecipeActivity> caller = Robolectric.buildActivity(RecipeActivity.class).setup();
        ShapesDialog sheet = new ShapesDialog();
        sheet.setListener(listener(new ArrayList<>()));
        sheet.show(caller.get().getSupportFragmentManager(), "shapes");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one, whose fragment manager re-creates
        // the sheet under the same tag; the idle lets that restore finish before the lookup.
        caller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ShapesDialog restored = (ShapesDialog) caller.get().getSupportFragmentManager().findFragmentByTag("shapes");
        // A distinct instance shows this is the framework's copy, which setListener never reached;
        // changing its size must then neither throw nor close it.
        assertNotSame(sheet, restored);
        ((SeekBar) restored.requireView().findViewById(R.id.shapeSize)).setProgress(40);
        assertTrue(restored.isAdded());
    }
}
