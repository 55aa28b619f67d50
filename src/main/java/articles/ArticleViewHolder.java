/*
 * Holds the card, thumbnail, title and author views of one favorite_content_new item, so
 * ArticleAdapter can set them without repeated lookups.
 */
package articles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import outfit.planner.ideas.fashion.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView titleView,authorView;
    CardView cardView;
    public ArticleViewHolder(View itemView) {
        super(itemView);

        // Each lookup returns null if the inflated layout lacks that id.
        cardView = itemView.findViewById(R.id.favoriteCardView);
        imageView = itemView.findViewById(R.id.favoriteImageView);
        titleView = itemView.findViewById(R.id.favoriteName);
        authorView = itemView.findViewById(R.id.authorName);
    }

}
