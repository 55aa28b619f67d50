/*
 * Checks that RecipeActivity's content view is one FrameLayout root that fills the height of the
 * content area.
 */
package com.ixnonor.crafts.keto.recipe;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

    @Test
    public void opensItsLayout() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Exactly one child is expected under android.R.id.content: the layout's root.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().height);
    }
}
