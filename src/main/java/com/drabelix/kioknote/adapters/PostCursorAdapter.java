/*
 * Binds diary posts from a cursor into list rows and groups the rows under sticky month headers.
 * The cursor's columns are read by position: 1 is the title, 2 the text, 3 the timestamp, 6 the
 * location, 7 the comma-separated photo names and 8 the comma-separated voice files. newView
 * builds ten photo slots in each row, and bindPhotos then shows or hides them.
 */
package com.drabelix.kioknote.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.util.AppUtils;

import java.io.File;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PostCursorAdapter extends CursorAdapter implements StickyListHeadersAdapter {
    public static final String TAG = PostCursorAdapter.class.getSimpleName();

    private ImageLoader imageLoader;

    /**
     * Package-private so that PostPhotoClickListener can reach the context.
     */
    Context context;

    public PostCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        this.imageLoader = ImageLoader.getInstance();

        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_post, null, false);

        PostViewHolder holder = new PostViewHolder(view);
        view.setTag(holder);

        // Creates exactly ten photo containers per row. Each one is inserted at index 0, so the
        // slider shows them in reverse of their order in photoLayouts.
        for (int i = 0; i < 10; i++) {
            RelativeLayout photoContainer = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.list_item_imageview, null);
            holder.photoLayouts.add(photoContainer);
            holder.photoSlider.addView(photoContainer, 0);
        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PostViewHolder holder = (PostViewHolder) view.getTag();

        String title = cursor.getString(1);
        holder.titleView.setText(title);

        String text = cursor.getString(2);

        // Strip bracketed tags and the line breaks around them
        text = text
                .replaceAll("\n\n\\[(.*?)\\]", "")
                .replaceAll("\n\\[(.*?)\\]", "")
                .replaceAll("\\[(.*?)\\]\n\n", "")
                .replaceAll("\\[(.*?)\\]\n", "")
                .replaceAll("\\[(.*?)\\]", "");
        holder.textView.setText(text);

        Long timestamp = cursor.getLong(3);
        String date = AppUtils.formatDate(this.context, timestamp);
        holder.dateView.setText(date);

        String time = AppUtils.formatTime(this.context, timestamp);
        // A non-empty location gets a trailing space. For example, "Park" gives "Park at <time>",
        // and a null or empty location gives "at <time>".
        String location = cursor.getString(6);
        if (location == null || location.isEmpty()) {
            location = "";
        } else {
            location += " ";
        }

        holder.locationView.setText(location + "at " + time);

        String photos = cursor.getString(7);
        this.bindPhotos(holder, photos);

        String voices = cursor.getString(8);

        // The voice count is the number of comma-separated entries, and the plural resource
        // chooses the wording for that number.
        if (voices != null && !voices.isEmpty()) {
            String[] voiceFiles = voices.split(",");
            holder.voiceCountView.setVisibility(View.VISIBLE);
            holder.voiceCountView.setText(String.format(this.context.getResources()
                    .getQuantityString(R.plurals.number_of_voices_recorded, voiceFiles.length), voiceFiles.length));
        } else {
            holder.voiceCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows up to ten photos from a comma-separated list of file names. Slot i gets file i, and
     * unused slots are hidden. Names past the tenth are not shown. A null or empty string hides
     * the whole slider.
     */
    private void bindPhotos(PostViewHolder holder, String photos) {
        if (photos != null && !photos.isEmpty()) {
            String[] photoFiles = photos.split(",");

            if (photoFiles != null) {
                for (int i = 0; i < 10; i++) {
                    RelativeLayout photoContainer = holder.photoLayouts.get(i);

                    if (i < photoFiles.length) {
                        String filename = photoFiles[i];
                        String filepath = "file:///" + this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + filename;

                        photoContainer.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(filepath, (ImageView) photoContainer.findViewById(R.id.picture));
                        // Each visible slot gets a new listener that holds this slot's file name,
                        // so clicks on a recycled row open the photo currently bound to it.
                        photoContainer.setOnClickListener(new PostPhotoClickListener(this, filename));
                    } else {
                        photoContainer.setVisibility(View.GONE);
                    }
                }

                holder.photoSlider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.photoSlider.setVisibility(View.GONE);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_post_header, parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.list_item_text_textview);

        // Move cursor to current position
        Cursor cursor = this.getCursor();
        // Repositions the adapter's shared cursor to the header's row before reading that row's
        // timestamp.
        cursor.moveToPosition(position);

        long timestamp = cursor.getLong(3);
        textView.setText(AppUtils.formatDateWithPattern(context, timestamp, context.getString(R.string.date_format)));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Cursor cursor = this.getCursor();
        cursor.moveToPosition(position);

        long timestamp = cursor.getLong(3);

        // The "yyyyMM" pattern gives four year digits followed by two month digits, which are
        // parsed as one number. Posts in the same calendar month therefore share a header id and a
        // header.
        return Long.parseLong(AppUtils.formatDateWithPattern(context, timestamp, "yyyyMM"));
    }
}
