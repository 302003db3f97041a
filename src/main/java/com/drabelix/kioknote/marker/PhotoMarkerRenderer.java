/*
 * Draws PhotoMarkerItem markers on a Google map through the clustering library. A single item
 * shows its photo, loaded synchronously by Universal Image Loader, or a default image; a group of
 * two or more shows up to four stacked thumbnails with its size. The constructor gives each of the
 * two IconGenerators a content view, and every render call redraws that one view and snapshots it
 * with makeIcon, so the views are reused for all markers.
 */
package com.drabelix.kioknote.marker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.drabelix.kioknote.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoMarkerRenderer extends DefaultClusterRenderer<PhotoMarkerItem> {
    /**
     * Kept for resource and drawable lookups when clusters are rendered.
     */
    private Context context;

    private final IconGenerator markerIconGenerator;
	private final IconGenerator clusterIconGenerator;

	private final ImageView clusterImageView;
	private final ImageView markerImageView;

	private final int imageSize;

	@Override
	protected void onBeforeClusterItemRendered(PhotoMarkerItem item, MarkerOptions markerOptions) {
        // An empty or null path falls back to the bundled default image, so a marker always has a
        // picture.
        if (! TextUtils.isEmpty(item.imagePath)) {
            markerImageView.setImageBitmap(ImageLoader.getInstance().loadImageSync(item.imagePath));
        } else {
            markerImageView.setImageResource(R.drawable.default_marker);
        }

        // makeIcon snapshots markerImageView as it is now, so the image must be set before this
        // call.
        markerOptions
                .icon(BitmapDescriptorFactory.fromBitmap(markerIconGenerator.makeIcon()))
                .title(item.title);
	}
	
	public PhotoMarkerRenderer(Context context, LayoutInflater inflater, GoogleMap map, ClusterManager<PhotoMarkerItem> clusterManager) {
		super(context, map, clusterManager);
        this.context = context;

        markerIconGenerator = new IconGenerator(this.context);
        clusterIconGenerator = new IconGenerator(this.context);

		// Inflated without a parent; clusterImageView is the image view inside it that each
		// cluster render fills.
		View clusterIcon = inflater.inflate(R.layout.default_marker, null);
        clusterIconGenerator.setContentView(clusterIcon);
        clusterImageView = (ImageView) clusterIcon.findViewById(R.id.image);

        // set initial values for default marker
        markerImageView = new ImageView(this.context);
        // getDimension returns pixels as a float, truncated here; the same size serves single
        // markers and cluster thumbnails.
        imageSize = (int) this.context.getResources().getDimension(R.dimen.marker_item_image);
        markerImageView.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
        int markerPadding = (int) this.context.getResources().getDimension(R.dimen.marker_item_padding);
        markerImageView.setPadding(markerPadding, markerPadding, markerPadding, markerPadding);
        markerIconGenerator.setContentView(markerImageView);
	}

    @Override
    protected void onBeforeClusterRendered(Cluster<PhotoMarkerItem> cluster, MarkerOptions markerOptions) {
        // Capacity is at most four: a cluster of 10 reserves 4 slots, a cluster of 2 reserves 2.
        List<Drawable> allDrawables = new ArrayList<Drawable>(Math.min(4, cluster.getSize()));
        int width = imageSize;
        int height = imageSize;

        for (PhotoMarkerItem thumbnail : cluster.getItems()) {
            // Only the first four items in the cluster's iteration order become thumbnails.
            if (allDrawables.size() == 4) break;

            Drawable drawable;
            if (! TextUtils.isEmpty(thumbnail.imagePath)) {
                drawable = new BitmapDrawable(context.getResources(),
                        ImageLoader.getInstance().loadImageSync(thumbnail.imagePath));
            } else {
                drawable = context.getResources().getDrawable(R.drawable.default_marker);
            }
            // Every thumbnail gets the same square bounds as the stack set below, so all of them
            // are drawn at one size.
            drawable.setBounds(0, 0, width, height);
            allDrawables.add(drawable);
        }

        StackedDrawable stackedDrawables = new StackedDrawable(allDrawables);
        stackedDrawables.setBounds(0, 0, width, height);
        clusterImageView.setImageDrawable(stackedDrawables);

        // The cluster size is passed as text, so a cluster of 7 items carries the label "7".
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }

	@Override
	protected boolean shouldRenderAsCluster(Cluster<PhotoMarkerItem> cluster) {
		// Any group of two or more is drawn as a cluster; a lone item keeps its own photo marker.
		return cluster.getSize() > 1;
	}
}
