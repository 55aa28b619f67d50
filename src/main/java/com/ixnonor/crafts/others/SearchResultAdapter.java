package com.ixnonor.crafts.others;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

/** Lists the category names the search matched; a tap opens that category. */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {
    ArrayList<String> items;
    Context context;

    public SearchResultAdapter(ArrayList<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
        String category = items.get(position);
        holder.name.setText(category);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).showAdThenOpen(category, category, false, true);
                    } else {
                        // the search of SecondMainActivity: MainActivity opens it as its category "link"
                        context.startActivity(new Intent(context, MainActivity.class).putExtra("link", "deeplinks.example/category/" + Uri.encode(category)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        TextView name;

        ResultHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
