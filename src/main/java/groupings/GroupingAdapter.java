/*
 * Binds a list of app groups to rows of the item_grouping layout. Each row shows the group's name
 * and short description and fills a container with one text view per app. setGroupings swaps the
 * whole list and redraws, and until it is called the list is empty and nothing shows.
 */
package groupings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import id.AppUtils;

import java.util.ArrayList;

import outfit.planner.ideas.fashion.R;

/** One row per group, its apps in a row; an app tapped opens its page in OtherAppsActivity. */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.ViewHolder> {
    Context context;
    Activity activity;
    /**
     * Starts empty rather than null so getItemCount works before setGroupings runs.
     */
    ArrayList<AppGroup> groupings = new ArrayList<>();

    public GroupingAdapter(Context context, Activity activity, AppUtils appUtils, ArrayList<String> titles, ArrayList<Integer> indexes, int width, int height) {
        this.context = context;
        this.activity = activity;
    }

    public void setGroupings(ArrayList<AppGroup> groupings, ArrayList<String> titles, ArrayList<Integer> indexes) {
        // Keeps the passed list itself, not a copy, and then redraws every row.
        this.groupings = groupings;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grouping, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppGroup group = groupings.get(position);
        holder.name.setText(group.name);
        holder.description.setText(group.shortDescription);
        // Rows are recycled, so the app views added for an earlier group must be removed before
        // this group's views are added.
        holder.apps.removeAllViews();
        // A group without an app list shows only its name and description.
        if (group.apps == null) {
            return;
        }
        for (AppItem app : group.apps) {
            TextView appView = new TextView(context);
            appView.setText(app.name);
            // setPadding takes pixels, so each side gets 24 pixels whatever the screen density.
            appView.setPadding(24, 24, 24, 24);
            // The lambda captures this loop's app, so each view opens its own package's page; the
            // activity, not the context, starts it.
            appView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, OtherAppsActivity.class);
                intent.putExtra("appName", app.packageName);
                activity.startActivity(intent);
            });
            holder.apps.addView(appView);
        }
    }

    @Override
    public int getItemCount() {
        return groupings.size();
    }

    /**
     * Caches the three views, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, description;
        LinearLayout apps;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.groupName);
            description = itemView.findViewById(R.id.groupDescription);
            apps = itemView.findViewById(R.id.groupApps);
        }
    }
}
