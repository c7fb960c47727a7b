/*
 * Builds one viewer page from its argument bundle. The texts are set at once, and the photo comes
 * either from the PhotoSettings cache or from a ThumbnailTask that fills the ImageView later.
 * Caption visibility is kept in the arguments, so setCaptionsVisible preserves it across
 * recreation, and the panel follows it whenever the view exists.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. It is rebuilt from its arguments.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Passed in by newInstance and not kept in the arguments. After the system recreates the
     * fragment it is null, until onCreateView makes a new one.
     */
    private PhotoSettings photoSettings;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, PhotoSettings photoSettings) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsVisible", captionsVisible);
        fragment.setArguments(args);
        fragment.photoSettings = photoSettings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString("caption"));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Runs after captionPanel is found, so the stored flag reaches the panel as soon as the
        // page is built.
        setCaptionsVisible(args.getBoolean("captionsVisible"), false);

        ImageView photo = view.findViewById(R.id.photo);
        // A long-press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        if (photoSettings == null)
            photoSettings = PhotoSettings.create(getActivity());
        String path = args.getString("path");
        photo.setTag(path);
        // The tag is set before the task is made, so the task's onPostExecute finds its own path
        // on the view. The task reads its target size from the photo's layout params at this
        // point, before layout.
        BitmapDrawable cached = photoSettings.getDrawable(path, new ThumbnailTask(photo, path));
        if (cached != null)
            photo.setImageDrawable(cached);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean setUserEnabled) {
        // The flag is written to the arguments first, so any view built later, including after
        // recreation, starts in this state. getArguments is null for a fragment that newInstance
        // did not create.
        getArguments().putBoolean("captionsVisible", visible);
        if (captionPanel != null)
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
