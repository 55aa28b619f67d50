/*
 * Shows a dialog that fills its layout's title and count texts from the constructor values and
 * decodes a bitmap from the app's assets for its image. The values are stored at construction and
 * only read in onCreate, so they must be set before the dialog is shown.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import outfit.planner.ideas.fashion.R;

/** Rewards a streak milestone: its title, the streak count and the asset image named for it. */
public class StreakRewardDialog extends Dialog {
    Activity activity;
    String title, imageName;
    int count;

    public StreakRewardDialog(Context context, Activity activity, String title, int count, String imageName) {
        super(context);
        this.activity = activity;
        this.title = title;
        this.count = count;
        this.imageName = imageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streak_reward_dialog);
        ((TextView) findViewById(R.id.streakRewardTitle)).setText(title);
        ((TextView) findViewById(R.id.streakRewardCount)).setText(String.valueOf(count));
        // imageName is a path inside the assets folder and try-with-resources closes the stream; a
        // missing or unreadable asset is only logged, and the texts set above stay in place.
        try (InputStream in = activity.getAssets().open(imageName)) {
            ((ImageView) findViewById(R.id.streakRewardImage)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
