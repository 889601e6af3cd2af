package app.files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.ammar.sharing.R;
import com.ammar.sharing.activities.AddFilesActivity.AddFilesActivity;
import com.ammar.sharing.common.utils.Utils;
import com.ammar.sharing.custom.ui.AdaptiveTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import thumbnails.ThumbnailPreDrawListener;
import views.FileViewHolder;
import views.QueryWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

/**
 * Adapter for the file picker list: a search bar, a shortcut path bar, the current directory's
 * folders, an optional placeholder, then its files.
 */
public final class AddFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final CircularProgressDrawable progressDrawable;
    public final AlertDialog progressDialog;
    public final int _ICON_SIZE_ = (int) Utils.dpToPx(60);

    public final AddFilesActivity activity;
    public final File _STORAGE_ROOT_ = Environment.getExternalStorageDirectory();
    public File currentDir = _STORAGE_ROOT_;  // Current directory
    /**
     * Sorted listing of currentDir with folders first; getItemViewType() and onBindViewHolder() map list positions into this
     * array.
     */
    public File[] files;
    /**
     * In the constructor this is the same array object as files, so the sort there reorders it
     * too.
     */
    public File[] allFiles;  // All files listed in the currently opened directory
    /**
     * Index of the last folder in files, or -1 when there are none; since -1 & 1 == 1, no folders
     * counts as an even number and adds no placeholder.
     */
    public int splitIndex = -1;
    /**
     * One saved layout-manager state per opened directory level, starting with the first
     * directory.
     */
    public final Stack<Parcelable> pathStack = new Stack<>();
    /**
     * While true, loadDirectory ignores new requests.
     */
    public boolean loading = false;

    /**
     * Run and checked by navigateUp before it navigates; the path-bar holder sets it to a
     * ShortcutList.
     */
    public @Nullable Runnable pendingAction = null;

    /**
     * Lists the storage root synchronously, then builds the back handler and the non-cancelable
     * progress dialog.
     */
    public AddFilesAdapter(final AddFilesActivity activity) {
        this.activity = activity;

        // Load files in the current directory
        files = currentDir.listFiles();
        // listFiles gives null when the directory can't be listed; the fields set in the else
        // branch then keep their defaults.
        if (files == null) {
            // The storage couldn't be read; the error is reported on the UI thread
            activity.runOnUiThread(new AdapterUiTask(this, 0));
        } else {
            // Set _allFiles_ aka. all the files listed by the system in the current directory
            allFiles = files;
            // Sort the list of files
            Arrays.sort(files, new FileComparator(0));
            // Find where the folders in _files_ end and the files start
            splitIndex = findSplitIndex();

            // Save the layout manager's state for the first directory
            pathStack.push(activity.recyclerView.getLayoutManager().onSaveInstanceState());

            // findSplitIndex returns -1 for an empty array, so an empty directory needs only the
            // message.
            if (files.length == 0) {
                showMessage(R.string.dir_is_empty);
            } else {
                // Hide the text view if a directory is successfully loaded
                activity.messageView.setVisibility(View.GONE);
            }

            // Update the title of the action bar
            if (_STORAGE_ROOT_.compareTo(currentDir) == 0) {
                this.activity.toolbar.setTitle(R.string.internal_storage);
            } else {
                this.activity.toolbar.setTitle(currentDir.getName());
            }
        }

        // Navigate up on back press
        activity.getOnBackPressedDispatcher().addCallback(activity, new NavigateUpCallback(this, true, 1));

        /* Progress Dialog */
        progressDrawable = new CircularProgressDrawable(activity);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setColorSchemeColors(0xFF00FFFF);
        progressDrawable.setCenterRadius(30f);
        {
            // The drawable is given a 24 dp square so it has a size to draw in.
            int px = (int) Utils.dpToPx(24);
            progressDrawable.setBounds(0, 0, px, px);
        }
        var progressBar = new ProgressBar(activity);
        progressBar.setIndeterminateDrawable(progressDrawable);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(_ICON_SIZE_, _ICON_SIZE_));  // FrameLayout is a parent

        var layout = new FrameLayout(activity);
        {
            // Side is _ICON_SIZE_ plus 100 raw pixels, not dp; at a density of 2 that is 120 + 100
            // = 220 px.
            int margin = _ICON_SIZE_ + 100;
            layout.setLayoutParams(new FrameLayout.LayoutParams(margin, margin, Gravity.CENTER));
        }
        layout.addView(progressBar);

        // Not cancelable, so back presses and outside touches don't close it; only code can
        // dismiss it.
        progressDialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setCancelable(false)
                .create();
    }

    /**
     * @return RecyclerView size `int`
     */
    @Override
    public int getItemCount() {
        // Viewtypes:
        //      0: Searchbar
        //      1: Path navigation bar
        //      2: Folder
        //      3: File
        //      4: Half-way placeholder (a viewtype which serves as a padding everytime there's an odd number of folders in the directory)

        // The last 2 `+`s handle the search bar & path navigation bar
        // Note: whenever there is an odd number of folders, there are ((x + 1)) view items for `x` folders
        return ((splitIndex & 1) == 1 ? files.length : (files.length + 1)) + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        }

        // Skip the search bar & path navigation bar
        position = position - 2;
        boolean oddFolders = (splitIndex & 1) == 0;  // true if the number of folders is odd

        // Example: 3 folders (splitIndex 2) and 4 files give getItemCount() = 10; positions 2–4 are folders,
        // 5 the placeholder, 6–9 files at indices 3–6.
        if (position - 1 == splitIndex && oddFolders) {
            // We want a HalfWayPlaceholder positioned after the last folder if the number of folders is odd
            return 4;
        } else if (position > splitIndex && oddFolders) {
            // Step back over the placeholder so position indexes files again.
            position -= 1;
        }

        if (files[position].isDirectory()) {
            return 2;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from getItemViewType() so the index arithmetic below agrees with it.
        int viewType = getItemViewType(position);
        // Folders come before the placeholder, so they need only the two header rows subtracted.
        int index = position - 2;
        if (viewType == 2) {
            var directoryHolder = (A_directoryViewHolder) holder;
            File directory = files[index];
            directoryHolder.nameView.setText(directory.getName());
            directoryHolder.itemView.setOnClickListener(new DirectoryClickListener(directoryHolder, 0, directory));
        } else if (viewType == 3) {
            // Skip the placeholder that follows an odd number of folders
            if ((splitIndex & 1) == 0) {
                index = position - 3;
            }
            var fileHolder = (A_fileViewHolder) holder;
            File file = files[index];
            String name = file.getName();
            // With no dot, lastIndexOf gives -1 and the whole name becomes the extension; a
            // trailing dot gives "".
            String extension = name.substring(name.lastIndexOf(".") + 1);
            ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
            ImageView icon = fileHolder.iconView;
            icon.setScaleType(scaleType);
            DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
            View iconFrame = fileHolder.iconFrame;
            TextView extensionView = fileHolder.extensionView;
            boolean showsThumbnail = false;

            if (extension.equals("apk")) {
                // Show the icon of the packaged app
                PackageManager packageManager = icon.getContext().getApplicationContext().getPackageManager();
                // Null when the archive can't be parsed, which falls back to the generic icon.
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getPath(), 0);
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // loadIcon reads from these paths, so they must point at the archive file for
                    // its own icon to load.
                    applicationInfo.sourceDir = file.getPath();
                    applicationInfo.publicSourceDir = file.getPath();
                    icon.setImageDrawable(applicationInfo.loadIcon(packageManager));
                } else {
                    ((RequestBuilder) Glide.with(icon.getContext()).load(2131230887).diskCacheStrategy(cacheStrategy)).into(icon);
                }
            } else if (extension.equals("pdf")) {
                icon.setImageResource(2131230896);
            } else {
                String mimeType = Utils.getMimeType(file.getName(), false);
                boolean isImage = mimeType.startsWith("image/");
                boolean isVideo = mimeType.startsWith("video/");
                if (isImage || isVideo) {
                    // The thumbnail is loaded once the icon is about to be drawn
                    icon.getViewTreeObserver().addOnPreDrawListener(
                            new ThumbnailPreDrawListener(icon, extensionView, isImage, file));
                    // INVISIBLE rather than GONE keeps the frame's space while the thumbnail is
                    // pending.
                    iconFrame.setVisibility(View.INVISIBLE);
                    showsThumbnail = true;
                } else {
                    RequestManager requestManager;
                    int iconRes;
                    if (mimeType.startsWith("audio/")) {
                        requestManager = Glide.with(icon.getContext());
                        iconRes = R.drawable.ic_headphones_outlined_bold;
                    } else {
                        requestManager = Glide.with(icon.getContext());
                        iconRes = Utils.isGraphicType(mimeType) ? R.drawable.ic_image_rounded_filled_bold : 2131230887;
                    }
                    ((RequestBuilder) requestManager.load(iconRes).diskCacheStrategy(cacheStrategy)).into(icon);
                }
            }

            // Holders are recycled, so restore the visibility, drawables, padding and scale type
            // an earlier bind may have changed.
            if (!showsThumbnail) {
                iconFrame.setVisibility(View.VISIBLE);
                extensionView.setCompoundDrawablesRelative(null, null, null, null);
                int padding = (int) Utils.dpToPx(40);
                icon.setPadding(padding, padding, padding, padding);
                icon.setScaleType(scaleType);
            }

            fileHolder.nameView.setText(file.getName());
            fileHolder.sizeView.setText(Utils.formatSize(file.length()));
            // binarySearch is only correct while activity.selectedPaths is sorted in natural
            // String order.
            boolean selected = Collections.binarySearch(activity.selectedPaths, file.getPath()) >= 0;
            fileHolder.checkBox.setChecked(selected);
            String label = extension.toUpperCase();
            // A name ending in a dot gives an empty label and no extension text.
            extensionView.setText(!label.equals("*/*") && !label.isEmpty() ? activity.getString(2131886169, label) : "");
            fileHolder.itemView.setOnClickListener(new FileClickListener(fileHolder, this, file, 0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileViewHolder viewHolder;
        switch (viewType) {
            case 0:
                var searchLayout = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.content_searchbar, parent, false);

                viewHolder = new FileViewHolder(searchLayout);

                AppCompatEditText editText = searchLayout.findViewById(R.id.searchbar_text);
                editText.addTextChangedListener(new QueryWatcher(this, 1));

                return viewHolder;

            case 1:
                // Crete a scrollview to handle views overflow
                var root = new HorizontalScrollView(parent.getContext());
                root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Raw pixels, unlike the dp-based horizontal padding below.
                root.setPadding(0, 24, 0, 24);
                root.setVerticalScrollBarEnabled(false);
                root.setHorizontalScrollBarEnabled(false);
                viewHolder = new FileViewHolder(root);

                // Create a linearlayout to keep laid-out children aligned on the x-axis
                var linearLayout = new LinearLayout(root.getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int paddingHori = Math.round(Utils.dpToPx(8));
                linearLayout.setPadding(paddingHori, 0, paddingHori, 0);

                // Create shortcuts
                ShortcutItem.shortcuts = new ArrayList<>(5);
                // Kept so its card can be enabled or disabled once the cards are inflated.
                var parentDir = new ShortcutItem(this, R.string.phone_and_cloud_storage, R.drawable.ic_smartphone_outlined_bold, -1);
                new ShortcutItem(this, R.string.app_s, R.drawable.ic_apps_outlined_bold, 0);
                new ShortcutItem(this, R.string.files, R.drawable.ic_folder_filled_bold, 1);
                new ShortcutItem(this, R.string.audio_files, R.drawable.ic_headphones_outlined_bold, 2);
                new ShortcutItem(this, R.string.image_s, R.drawable.ic_image_rounded_filled_bold, 3);

                // The next navigateUp runs this before changing directory.
                pendingAction = new ShortcutList();

                // Add shortcuts
                var l_inflater = LayoutInflater.from(root.getContext());  // Common layout inflater
                var shortcutsListIterator = ShortcutItem.shortcuts.listIterator();
                while (shortcutsListIterator.hasNext()) {
                    ShortcutItem shortcut = (ShortcutItem) shortcutsListIterator.next();
                    // If _it_ has a next element, then the shortcut isn't the last,
                    // and thus offer it some margin to the right
                    boolean isntLast = shortcutsListIterator.hasNext();
                    shortcut.card = (CardView) l_inflater.inflate(R.layout.shortcut_bubble, linearLayout, false);
                    AdaptiveTextView label = shortcut.card.findViewById(R.id.shortcutbubble_a);
                    label.setCompoundDrawablesRelativeWithIntrinsicBounds(shortcut.iconRes, 0, 0, 0);
                    label.setText(shortcut.titleRes);

                    if (isntLast) {
                        // Only cards followed by another get the 8 dp end margin, so no gap trails
                        // the last card.
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(shortcut.card.getLayoutParams());
                        params.setMarginEnd(Math.round(Utils.dpToPx(8)));  // Add a margin on the right
                        shortcut.card.setLayoutParams(params);
                    }

                    shortcut.card.setOnClickListener(new ShortcutClickListener(0, shortcut));
                    linearLayout.addView(shortcut.card);
                }

                // _parentDir_ is only enabled if its directory exists
                parentDir.card.setEnabled(activity.storageShortcutDir.exists());
                break;

            case 2:
                var _view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.folder_item, parent, false);

                return new A_directoryViewHolder(_view, this);

            case 3:
                _view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.file_item, parent, false);

                return new A_fileViewHolder(_view);

            case 4:
                // Empty view filling the position getItemViewType() reserves after an odd number of folders.
                var placeholder = new Space(parent.getContext());
                placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new FileViewHolder(placeholder);
                break;

            default:
                // getItemViewType() only yields 0 to 4, so any other type is a mapping error.
                throw new RuntimeException("No such view type");
        }
        return viewHolder;
    }

    public void showMessage(@StringRes int resId) {
        activity.messageView.setText(resId);
        activity.messageView.setVisibility(View.VISIBLE);
        // Slide the message in from the bottom of the window
        activity.messageView.setY(activity.getWindow().getDecorView().getHeight());
        activity.messageView.animate().translationY(0).setDuration(700).start();
    }

    /**
     * Finds the index of the last folder in {@link #files}, relying on the folders being
     * sorted before the files.
     *
     * @return the index of the last folder in the current directory
     */
    public int findSplitIndex() {
        // BST-like lookup
        int low = 0;
        // Empty array: high is -1, the loop is skipped and -1 is returned.
        int high = files.length - 1;
        int mid;

        // Example: [dir, dir, file, file, file]: mid 2 is a file followed by a file, so high = 1;
        // mid 0 is a folder followed by a folder, so low = 1; mid 1 is a folder followed by a
        // file, so 1 is returned.
        while (low <= high) {

            //  (x + y)
            // --------- = ((x + y) / 2)
            //     2
            mid = (low + high) >>> 1;  // >>> prevents integer overflow

            if (files[mid].isDirectory()) {
                //        ---
                // [ ... | - | + | + | ... ]
                //         ^ we are here
                if (files.length < mid + 2 || !files[mid + 1].isDirectory()) {
                    //    --- ---
                    // [ - | - | ...]
                    return mid;
                }
            }
            if (!files[mid].isDirectory()) {
                // [ ... | + | -_| ...]
                //         ^ we are here
                if (files.length >= mid + 2 && !files[mid + 1].isDirectory()) {
                    // Two files in a row: the last folder, if any, lies to the left.
                    high = mid - 1;
                    continue;
                }
            }
            if (files[mid].isDirectory()) {
                //         ---
                //  ...[ + | + | ... ]
                //     -_^
                if (files.length >= mid + 2 && files[mid + 1].isDirectory()) {
                    // Two folders in a row: the last folder lies to the right.
                    low = mid + 1;
                    continue;
                }
            }
            if (!files[mid].isDirectory()) {
                //         ---
                //  ... [ - | ...]
                if (files.length <= ++mid) break;
            }
        }
        // No folder in the current directory
        return -1;
    }

    /**
     * Handles back presses: runs a pending action, then goes to the storage root, the parent
     * directory, or closes the activity.
     */
    public void navigateUp() {
        // Execute a pending action first
        if (pendingAction != null) pendingAction.run();

        if (currentDir == null) {
            loadDirectory(_STORAGE_ROOT_, true);
        } else if (currentDir.compareTo(_STORAGE_ROOT_) != 0 && currentDir.getParentFile() != null) {
            loadDirectory(currentDir.getParentFile(), true);
        } else {
            // Leaving from the storage root returns no selection.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    public void loadDirectory(File directory, boolean up) {
        // Avoid loading directories when another directory is loading ;)
        if (loading) return;

        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one.
        var delayHandler = new Handler();
        activity.loadingIndicator.loaded = false;
        // Posted to run 700 ms later on the calling thread; the loader receives the same handler.
        delayHandler.postDelayed(new AdapterUiTask(this, 1), 700);

        // Load the directory
        var thread = new Thread(new DirectoryLoader(this, directory, delayHandler, up));
        thread.start();
    }
}
