/*
 * Feeds a RecyclerView whose rows are described by the parallel lists viewTypes and positions,
 * which the fragment owns and fills. The adapter reads those lists directly, so changes the
 * fragment makes appear once it notifies. Choosing a course stores it in shared preferences, trims
 * the shared lists back to their first row, redraws, and asks the fragment to load again.
 */
package dietlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;

import id.AppUtils;

import java.util.ArrayList;

import outfit.planner.ideas.fashion.R;

/**
 * Row 0 ("coursesSelect") picks a course; the "newDietData" rows show the plan at positions.get(row).
 */
public class DietAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<DietItem> dietItems;
    InterstitialAd interstitialAd;
    ArrayList<String> courseNames, coursePackageNames;
    DietListFragment fragment;
    /**
     * One entry per row; its size is the item count.
     */
    ArrayList<String> viewTypes;
    /**
     * For card rows, positions.get(row) indexes dietItems; the entry at a picker row is never
     * read, because binding returns before it.
     */
    ArrayList<Integer> positions;

    public DietAdapter(Context context, Activity activity, ArrayList<DietItem> dietItems, InterstitialAd interstitialAd, AppUtils appUtils, ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> positions) {
        this.context = context;
        this.dietItems = dietItems;
        this.interstitialAd = interstitialAd;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        this.fragment = fragment;
        this.viewTypes = viewTypes;
        this.positions = positions;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public int getItemViewType(int position) {
        // Any string other than "coursesSelect", including one at row 0, gives card type 1.
        return viewTypes.get(position).equals("coursesSelect") ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both row types use a bare anonymous ViewHolder, so their views are looked up again on
        // every bind.
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.item_diet_course_select : R.layout.item_diet, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            bindCourseSelect(holder.itemView.findViewById(R.id.courseSelectButton));
            return;
        }
        // Example: viewTypes [coursesSelect, newDietData, newDietData] with positions [0, 0, 1]
        // binds row 2 to dietItems[1]. positions must be as long as viewTypes and hold valid
        // indexes into dietItems.
        DietItem item = dietItems.get(positions.get(position));
        ((TextView) holder.itemView.findViewById(R.id.dietName)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(R.id.dietLabel)).setText(item.getSuitableFor());
        ((TextView) holder.itemView.findViewById(R.id.dietDescription)).setText(item.getDescription());
        // Exceptions thrown while starting the image load are logged, and the text fields bound
        // above stay set.
        try {
            Glide.with(context).load(item.getCoverImage()).centerCrop().into((ImageView) holder.itemView.findViewById(R.id.dietCover));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the button when either course list is null. Otherwise it labels the button with the
     * stored course name, or with the select_course string before any course has been chosen.
     */
    void bindCourseSelect(Button button) {
        if (courseNames == null || coursePackageNames == null) {
            button.setVisibility(View.GONE);
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        button.setVisibility(View.VISIBLE);
        button.setText(prefs.getString("currentCourseName", context.getString(R.string.select_course)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.select_course)
                        .setItems(courseNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.edit().putString("currentCourseId", coursePackageNames.get(which))
                                        .putInt("currentCourseIdPos", which)
                                        .putString("currentCourseName", courseNames.get(which)).apply();
                                // The fragment appends to these lists on every load: keep only row 0.
                                dietItems.clear();
                                // subList(1, size).clear() keeps entry 0, the picker row, in both
                                // lists. Each list needs at least one entry, because subList(1, 0)
                                // throws.
                                viewTypes.subList(1, viewTypes.size()).clear();
                                positions.subList(1, positions.size()).clear();
                                // Notifying before the reload makes the view drop the removed rows
                                // at once, since their indexes into the cleared lists are no
                                // longer valid.
                                notifyDataSetChanged();
                                fragment.loadDietDataIfOnline(context);
                            }
                        }).show();
            }
        });
    }
}
