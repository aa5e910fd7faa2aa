/*
 * RecyclerView adapter that shows one image file per row with its label and opens ImageViewer on
 * the tapped file's path. paths and names are parallel lists indexed by adapter position, and the
 * row count comes from count rather than from their sizes. Glide loads each file into its row's
 * image view.
 */
package shared.app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callarex.bgeraser.ImageViewer;
import com.callarex.bgeraser.R;

import java.io.File;
import java.util.ArrayList;

/**
 * SavedFiles' list: each saved image with its name; a tap opens it in ImageViewer.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    public Context context;
    public ArrayList<String> paths, names;
    /**
     * count must not exceed the size of paths or names, or binding a row past their end throws
     * IndexOutOfBoundsException.
     */
    public int count, height, width;

    public ImageGridAdapter(Context context, ArrayList<String> paths, int count, ArrayList<String> names, int height, int width) {
        this.context = context;
        this.paths = paths;
        this.count = count;
        this.names = names;
        this.height = height;
        this.width = width;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.i);
            name = view.findViewById(R.id.t);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false));
        // A third of the screen's height, across its whole width
        holder.image.getLayoutParams().width = width;
        holder.image.getLayoutParams().height = height / 3;
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String path = paths.get(position);
        Glide.with(context).load(new File(path)).into(holder.image);
        holder.name.setText(names.get(position));
        // The listener is replaced on every bind, so a recycled row opens its current path, not an
        // earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewer.class);
                intent.putExtra("saved", path);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
