/*
 * Looks up one favorite card's views by id once, when the holder is created, so that binding can
 * reuse them.
 */
package app.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import dance.lessons.children.learning.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {


    /**
     * Package-private, so ArticleAdapter in the same package sets them directly.
     */
    CardView cardView;
    ImageView thumbnail;
    TextView titleText,authorText;

    public ArticleViewHolder(View itemView) {
        super(itemView);


        cardView=itemView.findViewById(R.id.favoriteCardView);
        thumbnail=itemView.findViewById(R.id.favoriteImageView);
        titleText=itemView.findViewById(R.id.favoriteName);
        authorText=itemView.findViewById(R.id.authorName);
    }
}
