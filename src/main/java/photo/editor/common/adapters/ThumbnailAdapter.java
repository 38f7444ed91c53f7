/*
 * Lists asset images as square items, reusing StickerAdapter's ViewHolder and item factory. The
 * side is height, or 80dp when it is 0 or less. Each bind decodes the named asset scaled to the
 * item's side and sets a click listener. That listener passes the bound name to the
 * OnItemClickListener given by setOnItemClickListener.
 */
package photo.editor.common.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import photo.editor.common.utils.AssetLoader;

/**
 * Shows each asset of names as a square thumbnail of the given height (80dp when it is 0) and
 * hands a tapped one's name to the OnItemClickListener.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    /**
     * Paths inside the app's assets, one per item.
     */
    private String[] names;
    private Context context;
    /**
     * Item side in pixels, handed to StickerAdapter.itemView.
     */
    private int height;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, String name);
    }

    public ThumbnailAdapter(String[] names, Context context, int height) {
        this.names = names;
        this.context = context;
        this.height = height;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public StickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerAdapter.ViewHolder(StickerAdapter.itemView(context, height));
    }

    @Override
    public void onBindViewHolder(StickerAdapter.ViewHolder holder, int position) {
        final String name = names[position];
        ImageView view = (ImageView) holder.itemView;
        // itemView made the layout params square, so one side serves for both the width and the
        // height.
        int side = view.getLayoutParams().height;
        try {
            // Decoded on every bind on the calling thread, at exactly side by side pixels.
            view.setImageBitmap(AssetLoader.loadFromAsset(context, new int[]{side, side}, name));
        } catch (IOException e) {
            // A missing or unreadable asset is logged at info level, and the item's image is left
            // as it was.
            Log.i("Thumbnail", name + ": " + e.getMessage());
        }
        // Set again on every bind, so a recycled view passes the name of its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
