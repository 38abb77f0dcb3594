/*
 * A RecyclerView adapter that shows the VideoItem list passed to its constructor as cards with
 * title, channel and thumbnail. A tap on a card opens SecondMainActivity with extras built from
 * the item's code. Binding wraps each step in its own try block, so a failure in the text, the
 * image or the click setup is printed and does not stop the other steps. Item count follows the
 * size of the given list.
 */
package app.favorite;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.VideoItem;

import dance.lessons.children.learning.R;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

    /**
     * The list handed to the constructor; getItemCount and every bind read it.
     */
    ArrayList<VideoItem> articles;
    Context context;
    int selectedIndex = 0;
    String searchText = "";
    String category = "";
    int count = 0;

    public ArticleAdapter(Context context, ArrayList<VideoItem> articles) {
        this.context = context;
        this.articles = articles;
        // Logs the starting size; a null list throws here.
        Log.d("thearticleadapter", "from constructor " + articles.size());
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(final ArticleViewHolder holder, final int position) {


        // Text setup is kept separate so that a bad item still gets its thumbnail and click
        // handler.
        try {
            holder.titleText.setText(articles.get(position).getTitle());
            holder.authorText.setText(articles.get(position).getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                // Prefer the higher resolution image, falling back to the original one
                if (articles.get(position).getImageUrl().contains("hqdefault")) {
                    Glide.with(context).load(articles.get(position).getImageUrl().replace("hqdefault", "hq720")).placeholder(ResourcesCompat.getDrawable(context.getResources(),R.drawable.tile_default_diet,null)).error(Glide.with(context).load(articles.get(position).getImageUrl())).into(holder.thumbnail);
                } else {
                    Glide.with(context).load(articles.get(position).getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(),R.drawable.tile_default_diet,null)).into(holder.thumbnail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The handler keeps the position from bind time, so it reads whichever item sits at
            // that index when the tap happens.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(context, SecondMainActivity.class);
                        // Codes are shaped like "abc_shortsVideo_fun", which gives code "abc",
                        // playerShortsFavfragment and category "fun". For "abc_shortsVideo_",
                        // split drops the trailing empty part, so from is "" and playerfragment is
                        // used. For "abc_shortsVideo", with no trailing underscore, the split does
                        // not match, so code is the whole string and playerfragment is used.
                        if (articles.get(position).getCode().contains("_shortsVideo")) {
                            String[] result = articles.get(position).getCode().split("_shortsVideo_");
                            String code = result.length > 0 ? result[0] : "";
                            String from = result.length > 1 ? result[1] : "";


                            if (from.isEmpty()) {
                                intent.putExtra("playerfragment", true);
                            } else {
                                intent.putExtra("playerShortsFavfragment", true);
                                intent.putExtra("category", from);
                            }
                            intent.putExtra("code", code);
                        } else {
                            intent.putExtra("playerfragment", true);
                            intent.putExtra("code", articles.get(position).getCode());
                        }
                        // Title and channel are sent in every branch.
                        intent.putExtra("title", articles.get(position).getTitle());
                        intent.putExtra("channel", articles.get(position).getChannel());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent supplies layout params only; RecyclerView attaches the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.favorite_content_new, parent, false);
        Log.d("thearticleadapter", "from viewholder");
        return new ArticleViewHolder(v);
    }
}
