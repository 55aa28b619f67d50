/*
 * Checks the streak reward dialog MainActivity shows on start. rewardsOnResume stores a streak
 * count with "streakIncreased" set, builds MainActivity and returns only the StreakRewardDialog
 * instances among all dialogs shown. A count of 5 brings one dialog with its title, count and
 * image. A count of 4 brings none. Either way "streakIncreased" is cleared.
 */
package dialogs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class StreakRewardDialogTest {

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Starts the main screen after a video raised the streak to the given count; returns the reward dialogs shown. */
    private static List<Dialog> rewardsOnResume(int count) {
        // commit writes both values synchronously before MainActivity reads them.
        prefs().edit().putInt("VideoStreakCount", count).putBoolean("streakIncreased", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle(300);
        // getShownDialogs lists every dialog shown, so filtering by type excludes any other dialog
        // MainActivity opens.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof StreakRewardDialog).collect(Collectors.toList());
    }

    @Test
    public void mainScreenRewardsAMilestoneStreakOnResume() {
        List<Dialog> rewards = rewardsOnResume(5);

        // Exactly one reward dialog, so the reward is not shown twice on one start.
        assertEquals(1, rewards.size());
        Dialog reward = rewards.get(0);
        assertTrue(reward.isShowing());
        assertEquals("Ascending Bliss", ((TextView) reward.findViewById(R.id.streakRewardTitle)).getText().toString());
        assertEquals("5", ((TextView) reward.findViewById(R.id.streakRewardCount)).getText().toString());
        assertNotNull(((ImageView) reward.findViewById(R.id.streakRewardImage)).getDrawable());
        // Showing the reward consumes the flag, so the next start does not reward the same streak
        // again.
        assertFalse(prefs().getBoolean("streakIncreased", true));
    }

    @Test
    public void countsBetweenMilestonesAreNotRewarded() {
        assertTrue(rewardsOnResume(4).isEmpty());
        // The flag is cleared even when no reward is shown.
        assertFalse(prefs().getBoolean("streakIncreased", true));
    }
}
