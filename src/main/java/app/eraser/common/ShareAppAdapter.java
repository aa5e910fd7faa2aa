/*
 * Turns a list of package-name strings into grid cells, each labelled with the string itself and
 * showing that package's icon. getView reuses a recycled cell when the grid offers one and
 * otherwise inflates grid_item, then rebinds both text and icon. Entries that name no installed
 * package fall back to the system share icon.
 */
package app.eraser.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarex.bgeraser.R;

import java.util.ArrayList;

/**
 * Share grid of ImageViewer: one item per package name, and "more" for the system chooser. The
 * item's text is the entry itself, which ImageViewer reads back as the package to share to.
 */
public class ShareAppAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> apps;

    public ShareAppAdapter(Context context, ArrayList<String> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their old text and icon, so both are always rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        String app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.t)).setText(app);
        ImageView icon = convertView.findViewById(R.id.i);
        try {
            // Throws NameNotFoundException for any string that is not an installed package, which
            // selects the fallback icon.
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app));
        } catch (PackageManager.NameNotFoundException e) {
            // "more" is no package: it gets the share icon
            icon.setImageResource(android.R.drawable.ic_menu_share);
        }
        return convertView;
    }
}
