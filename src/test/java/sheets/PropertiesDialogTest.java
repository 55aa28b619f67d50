/*
 * Robolectric tests for PropertiesDialog: show it over a set-up RecipeActivity, drive its two seek
 * bars and colour list, then check what a recording listener heard and whether the sheet closed.
 * Both helpers idle the main looper, because showing the sheet and the effects of a click only
 * take hold once the looper runs.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class PropertiesDialogTest {

    /**
     * Until the idle, the show transaction is still pending and requireView throws, so each test
     * calls this first.
     */
    private static PropertiesDialog show(PropertiesDialog.PropertiesListener listener) {
        PropertiesDialog sheet = new PropertiesDialog();
        sheet.setListener(listener);
        RecipeActivity caller = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        sheet.show(caller.getSupportFragmentManager(), "properties");
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    /**
     * getChildAt sees only laid-out children, so a position past them gives null and the click
     * throws.
     */
    private static void pickColour(PropertiesDialog sheet, int position) {
        ((RecyclerView) sheet.requireView().findViewById(R.id.rvColors)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void colourOpacityAndSizeReachTheListenerAndAColourDismisses() {
        List<String> heard = new ArrayList<>();
        PropertiesDialog sheet = show(new PropertiesDialog.PropertiesListener() {
            public void onColorSelected(int color) { heard.add("colour " + color); }
            public void onOpacityChanged(int opacity) { heard.add("opacity " + opacity); }
            public void onSizeChanged(int size) { heard.add("size " + size); }
        });

        ((SeekBar) sheet.requireView().findViewById(R.id.sbOpacity)).setProgress(80);
        ((SeekBar) sheet.requireView().findViewById(R.id.sbSize)).setProgress(60);
        pickColour(sheet, 4);

        // Each setProgress is expected to reach the listener at once, so opacity and size come
        // before the colour; position 4 is expected to be yellow.
        assertEquals(Arrays.asList("opacity 80", "size 60", "colour " + Color.YELLOW), heard);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void withoutAListenerChangesAreDroppedAndTheSheetStaysOpen() {
        PropertiesDialog sheet = show(null);
        ((SeekBar) sheet.requireView().findViewById(R.id.sbOpacity)).setProgress(10);
        pickColour(sheet, 0);
        // With no listener, the click must neither throw nor dismiss the sheet.
        assertTrue(sheet.isAdded());
        assertTrue(sheet.getDialog().isShowing());
    }
}
