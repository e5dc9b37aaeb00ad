/*
 * Fills each grid cell from one AdsItem. The app name is set at once, while the icon is cleared
 * and then filled when Volley's image request for the item's icon URL returns. Cells are reused
 * when the grid passes a recycled view, and every icon load goes through AppController's shared
 * queue.
 */
package thm.countdown.merryxmas.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;

import thm.countdown.merryxmas.R;

/**
 * Grid cells of listed apps: each shows the app's name and its icon, loaded through Volley.
 */
public class AdsGridAdapter extends ArrayAdapter<AdsItem> {

    private final int layoutId;

    public AdsGridAdapter(Activity activity, int layoutId, ArrayList<AdsItem> items) {
        super(activity, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a layout per cell. Passing false lets the grid, not
        // the inflater, attach the new cell, as an adapter must.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        AdsItem item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_ads_name)).setText(item.getAppName());
        final ImageView icon = (ImageView) view.findViewById(R.id.img_ads_icon);
        // Clears any icon a reused cell still shows from its earlier item until this item's bitmap
        // arrives.
        icon.setImageDrawable(null);
        // A max width and height of 0 ask Volley for the image at full size. With no error
        // listener, a failed load leaves the cell without an icon.
        AppController.getInstance().addToRequestQueue(new ImageRequest(item.getAppIcon(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        icon.setImageBitmap(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        return view;
    }
}
