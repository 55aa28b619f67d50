/*
 * Binds a list of saved video entries to cards in a RecyclerView and opens the player screen when
 * a card is tapped. onCreateViewHolder inflates one card layout and wraps it in an
 * ArticleViewHolder. onBindViewHolder fills in the title, channel and thumbnail from the
 * FavoriteItem at that position, then attaches a click listener. The click builds an Intent for
 * SecondMainActivity whose extras say which player to show and which code to play.
 */
package articles;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.FavoriteItem;

import java.util.ArrayList;

import outfit.planner.ideas.fashion.R;

public class ArticleAdapter  extends RecyclerView.Adapter<ArticleViewHolder> {
    Context context;
    /**
     * Backing list: its size is the item count, and each adapter position indexes it directly.
     */
    ArrayList<FavoriteItem> articles;
    String title ="";
    String subtitle = "";
    int pageIndex = 0;
    int offset = 0;
    public ArticleAdapter(Context context, ArrayList<FavoriteItem> articles)
    {
        this.context = context;
        this.articles = articles;
        // Reads articles.size() here, so a null list throws while the adapter is being built.
        Log.d("thearticleadapter","from constructor "+articles.size());
    }
    @Override
    public int getItemCount() {
        return articles.size();
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.favorite_content_new, parent, false);
        Log.d("thearticleadapter","from viewholder");
        return new ArticleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        // The text is set in its own try block, so an item whose text fails still gets its
        // thumbnail and click listener.
        try
        {
            holder.titleView.setText(articles.get(position).getTitle());
            holder.authorView.setText(articles.get(position).getChannel());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            try
            {
                // For hqdefault thumbnails, request the hq720 variant and chain a request for the original URL
                if(articles.get(position).getThumbnailUrl().contains("hqdefault")) {
                    // String.replace swaps every occurrence, so a URL ending in hqdefault.jpg is
                    // requested as hq720.jpg. The error request falls back to the unchanged URL,
                    // and the placeholder shows while either one loads.
                    Glide.with(context).load(articles.get(position).getThumbnailUrl().replace("hqdefault", "hq720")).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).error(Glide.with(context).load(articles.get(position).getThumbnailUrl())).into(holder.imageView);

                }
                else
                {
                    Glide.with(context).load(articles.get(position).getThumbnailUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(holder.imageView);

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The listener is set outside the thumbnail try block, so a null or failing thumbnail
            // URL does not leave the card without a click handler.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, SecondMainActivity.class);
                        // Shorts entries store the code and the category joined by "_shortsVideo_"
                        if(articles.get(position).getCode().contains("_shortsVideo"))
                        {
                            String code = "";
                            String category = "";
                            // Trailing empty strings are dropped by split. abc_shortsVideo_fashion
                            // gives [abc, fashion] and abc_shortsVideo_ gives [abc].
                            // abc_shortsVideo passes the contains check but gives
                            // [abc_shortsVideo], so the whole code is sent with no category.
                            String[] parts = articles.get(position).getCode().split("_shortsVideo_");
                            if(parts.length>0)
                            {
                                code = parts[0];
                            }
                            if(parts.length>1)
                            {
                                category = parts[1];
                            }
                            // An empty category falls back to the plain player, the same extra the
                            // non-shorts branch uses.
                            if(category.isEmpty())
                            {
                                intent.putExtra("playerfragment",true);
                            }
                            else
                            {
                                intent.putExtra("playerShortsFavfragment",true);
                                intent.putExtra("category",category);
                            }
                            intent.putExtra("code",code);
                        }
                        else
                        {
                            intent.putExtra("playerfragment",true);
                            intent.putExtra("code",articles.get(position).getCode());
                        }

                        // Title and channel are sent in every branch.
                        intent.putExtra("title",articles.get(position).getTitle());
                        intent.putExtra("channel",articles.get(position).getChannel());

                        // Any failure while building or starting the Intent is only logged, so the
                        // tap then does nothing.
                        context.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
