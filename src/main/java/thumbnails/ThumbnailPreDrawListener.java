package thumbnails;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ammar.sharing.R;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads an image's or a video's thumbnail into a file tile's icon once the icon is about to be
 * drawn, then shows the icon's frame again.
 */
public final class ThumbnailPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ImageView icon;
    private final TextView extensionView;
    private final boolean isImage;
    private final File file;

    public ThumbnailPreDrawListener(ImageView icon, TextView extensionView, boolean isImage, File file) {
        this.icon = icon;
        this.extensionView = extensionView;
        this.isImage = isImage;
        this.file = file;
    }

    @Override
    public boolean onPreDraw() {
        icon.getViewTreeObserver().removeOnPreDrawListener(this);
        icon.setPadding(0, 0, 0, 0);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(icon.getContext()).load(file).centerCrop().into(icon);
        extensionView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                isImage ? R.drawable.ic_image_rounded_filled_bold : android.R.drawable.ic_media_play, 0, 0, 0);
        ((View) icon.getParent()).setVisibility(View.VISIBLE);
        return true;
    }
}
