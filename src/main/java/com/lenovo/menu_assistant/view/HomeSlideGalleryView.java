/*
 * Implements a sliding photo-gallery panel that lives inside a parent MotionLayout: a three-column
 * grid shows the media of one selected folder, a folder list lets the user switch folders, and
 * separate views cover the no-permission and no-photos cases. loadFolders fills the shared folders
 * list and selectedFolder, and both adapters read that state when they bind. The parent's
 * homeSlideTrans transition is enabled or disabled by the folder toggle, the collapse actions and
 * updateTransition. The transition callbacks swap the header controls, fade the parent's overlay
 * and move the grid's top margin. Tapping a photo either hands its path to a pending capture
 * callback or opens the analysis screen with a shared-element animation.
 */
package com.lenovo.menu_assistant.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lenovo.menu_assistant.ImageAnalyseActivity;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.ImagePickerActivity;
import com.lenovo.menu_assistant.biz.DocFileBiz;
import com.lenovo.menu_assistant.camera.CaptureActivity;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.activity.result.ActivityResultLauncher;
import unnamed.BaseActivity;
import unnamed.DensityUtil;
import unnamed.SpacingItemDecoration;
import unnamed.MediaFolder;
import unnamed.MediaLoader;
import unnamed.PermissionDialog;
import unnamed.Record;

public class HomeSlideGalleryView extends ConstraintLayout implements MotionLayout.TransitionListener {

    /**
     * Grid of the selected folder's photos; its top corners are rounded and its top margin is
     * moved by the transition callbacks and by onAttachedToWindow.
     */
    public CornerRecyclerView photoGrid;
    public RecyclerView folderList;
    public View collapseView;
    public ViewGroup emptyPermissionView;
    public TextView expandButton, titleText;
    public TextView backButton;
    public ViewGroup emptyStateView;
    public View residentEntrance;
    public View cameraButton;
    public LottieAnimationView loadingAnimation;
    public TextView folderNameText;
    public ActivityResultLauncher<String[]> permissionLauncher;

    public ImageAdapter imageAdapter;
    public FolderAdapter folderAdapter;
    /**
     * Shared by FolderAdapter, updateVisibility and updateTransition; loadFolders replaces its
     * whole content in place.
     */
    public ArrayList<MediaFolder> folders = new ArrayList<>();
    /**
     * Folder whose media ImageAdapter shows; it is null when no folders are loaded, and the
     * adapter's item count then drops to 0 or 1.
     */
    public MediaFolder selectedFolder;

    public boolean cancelled = false;

    /**
     * Parent-owned view looked up on attach and cleared on detach; onTransitionChange skips all
     * work while it is null.
     */
    public View overlayView;

    /**
     * showAllPhotos adds a leading camera cell to the grid; expandedMode picks the grid's initial
     * top margin (83dp or 44dp) in onAttachedToWindow.
     */
    public boolean showAllPhotos = false, expandedMode = true;

    public HomeSlideGalleryView ( @NonNull Context context, @Nullable AttributeSet attrs ) {
        super(context, attrs);
        initView();
    }

    public HomeSlideGalleryView ( @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public final void initView () {
        LayoutInflater.from(getContext()).inflate(R.layout.home_slide_gallery, this, true);
        photoGrid = findViewById(R.id.image_list);
        // 设置圆角
        photoGrid.setCornerRadii(30,30, 0,0);
        // Three photos per row; the item decoration adds spacing between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);

        photoGrid.addItemDecoration(new SpacingItemDecoration(2, getContext()));

        photoGrid.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter();
        photoGrid.setAdapter(imageAdapter);

        folderList = findViewById(R.id.folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(getContext()));
        folderAdapter = new FolderAdapter();
        folderList.setAdapter(folderAdapter);

        collapseView = findViewById(R.id.collapseView);
        emptyPermissionView = findViewById(R.id.empty_permission);
        backButton = findViewById(R.id.backButton);
        titleText = findViewById(R.id.title);
        emptyStateView = findViewById(R.id.empty_state);
        residentEntrance = findViewById(R.id.residentEntrance);
        cameraButton = findViewById(R.id.photoButton);
        loadingAnimation = findViewById(R.id.loadingAnimation);
        expandButton = findViewById(R.id.titleCloseTv);
        folderNameText = findViewById(R.id.folderName);

        backButton.setOnClickListener(this::onBackClick);
        collapseView.setOnClickListener(this::onExpandClick);

        folderNameText.setOnClickListener(this::onFolderToggleClick);
        residentEntrance.setOnClickListener(this::onResidentClick);
        cameraButton.setOnClickListener(this::onCameraClick);
        expandButton.setOnClickListener(this::onCollapseClick);

        // Runs before any folder load, so at first the panel shows either the permission view or
        // the empty state, because folders is still empty.
        updateVisibility();
    }

    // 根据存储权限和文件夹数据切换列表与空状态
    public final void updateVisibility () {
        // With permission, an empty folders list shows the empty state; without permission only
        // the permission view is shown, whatever folders holds.
        if (hasStoragePermission()) {
            emptyPermissionView.setVisibility(GONE);
            if (folders.isEmpty()) {
                photoGrid.setVisibility(GONE);
                emptyStateView.setVisibility(VISIBLE);
            } else {
                photoGrid.setVisibility(VISIBLE);
                emptyStateView.setVisibility(GONE);
            }
        } else {
            photoGrid.setVisibility(GONE);
            emptyPermissionView.setVisibility(VISIBLE);
            emptyStateView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing unless the view sits in a BaseActivity, since MediaLoader needs one; results
     * arrive through the callback, not as a return value.
     */
    public void loadFolders () {
        if (!(getContext() instanceof BaseActivity)) { return; }
        MediaLoader mediaLoader = MediaLoader.getInstance((BaseActivity) getContext(), 1, false, 0L);
        mediaLoader.loadFolders(new MediaLoader.FoldersCallback() {
            @Override
            public void onFoldersLoaded ( List<MediaFolder> subFolders ) {
                // A null result is treated as no folders, so the panel falls into the empty state
                // rather than failing.
                if (subFolders == null) subFolders = new ArrayList<>();
                folders.clear();
                folders.addAll(subFolders);

                // The first folder becomes the selection on every load, dropping any earlier
                // choice; with no folders the label falls back to a fixed text.
                selectedFolder = subFolders.isEmpty() ? null : subFolders.get(0);

                folderNameText.setText(selectedFolder == null ? "所有照片" : selectedFolder.getName());
                // 更新图片列表
                imageAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();

                // updateTransition runs before updateVisibility, so an empty or unpermitted load
                // can disable the slide transition and trigger the header button first.
                updateTransition();

                updateVisibility();
            }
        });
    }

    @Override
    public void onTransitionTrigger ( MotionLayout motionLayout, int startT, boolean isForward, float progress ) {

    }

    /**
     * Switches to the expanded header (folder label and top button visible, entry buttons hidden,
     * rounded white background) as soon as any transition except view_transition starts.
     */
    @Override
    public void onTransitionStarted ( MotionLayout motionLayout, int startId, int endId ) {
        if (R.id.view_transition == startId) {

            return;
        }
        residentEntrance.setVisibility(INVISIBLE);
        cameraButton.setVisibility(INVISIBLE);
        folderNameText.setVisibility(VISIBLE);
        expandButton.setVisibility(VISIBLE);

        setBackgroundResource(R.drawable.view_round_corner_white_top);
    }

    @Override
    public void onTransitionChange ( MotionLayout motionLayout, int startId, int endId, float progress ) {
        if (R.id.view_transition == startId) {
            return;
        }
        // Values outside 0..1 are ignored so the overlay alpha and the margin are never pushed
        // past their end values.
        if (!(progress >= 0 && progress <= 1)) return;
        if (overlayView == null) {
            return;
        }
        overlayView.setAlpha(progress);
        // The grid's top margin shrinks from the full 83dp bar down to the folder label's height
        // as progress goes from 0 to 1; for example, with a 249px bar, a 120px label and progress
        // 0.5, the margin is 120 + (129 × 0.5) = 184px.
        int titleBarHeight = DensityUtil.dpToPx(getContext(), 83);
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) photoGrid.getLayoutParams();
        layoutParams.topMargin = folderNameText.getMeasuredHeight() + (int) ((titleBarHeight - folderNameText.getMeasuredHeight()) * (1 - progress));
    }

    @Override
    public void onTransitionCompleted ( MotionLayout motionLayout, int i ) {
        // Back at the start state the collapsed look is restored: entry buttons shown, header
        // hidden, background removed, overlay transparent and the grid margin reset to the full
        // 83dp.
        if (i == com.lenovo.menu_assistant.R.id.start) {
            cameraButton.setVisibility(VISIBLE);
            residentEntrance.setVisibility(VISIBLE);
            folderNameText.setVisibility(GONE);
            expandButton.setVisibility(GONE);
            setBackground(null);

            overlayView.setAlpha(0f);
            int titleBarHeight = DensityUtil.dpToPx(getContext(), 83);
            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) photoGrid.getLayoutParams();
            layoutParams.topMargin = titleBarHeight;
        }
        ((MotionLayout) getParent()).setTransition(R.id.homeSlideTrans);
    }

    /**
     * Handles a map of permission names to grant results, one entry at a time.
     */
    public void onPermissionsResult ( Map<String, Boolean> permissions ) {
        permissions.forEach(this::onPermissionResult);
    }

    private void onPermissionResult ( String permission, Boolean isGranted ) {
        // CAMERA is handled on its own; any other permission in the map is treated as a storage
        // permission.
        switch (permission) {
            case Manifest.permission.CAMERA:
                if (isGranted) {
                    // Re-clicking the camera button runs onCameraClick again, which now finds the
                    // permission granted and starts the capture screen, logging the entrance event
                    // a second time.
                    cameraButton.performClick();
                } else {
                    showPermissionDialog();
                }
                break;
            default:
                if (isGranted) {
                    updateVisibility();

                    if (hasStoragePermission()) {
                        // Folders are loaded only when storage access really holds, since the
                        // granted entry may not be the permission hasStoragePermission checks.
                        loadFolders();
                    }
                } else {
                    showRationaleDialog();
                }
                break;
        }

    }

    /**
     * The collapse view is shown only while the folder list is open, so tapping it toggles the
     * folder label and closes the list.
     */
    private void onExpandClick ( View view ) {
        folderNameText.performClick();
    }

    /**
     * Animates the parent back to its start state over 200 ms, re-enables the slide, returns the
     * grid to the top and closes the folder list.
     */
    private void onCollapseClick ( View view ) {
        if (getParent() instanceof MotionLayout) {
            ((MotionLayout) getParent()).transitionToState(com.lenovo.menu_assistant.R.id.start, 200);
            ((MotionLayout) getParent()).getTransition(R.id.homeSlideTrans).setEnabled(true);
        }
        photoGrid.scrollToPosition(0);
        folderList.setVisibility(View.GONE);
        collapseView.setVisibility(View.GONE);
    }


    private void onCameraClick ( View view ) {
        if (hasCameraPermission()) {
            CaptureActivity.start(getContext());
        } else {
            requestCameraPermission();
        }
        // The event is logged whether the camera opens or a permission request is made.
        AvatarHelper.trackEvent("User_click", "Pic_recognise_entrance", EventData.Param.imageAnalyseEntrance(1));
    }

    /**
     * Public twin of onCollapseClick, for callers outside this view that need the same reset.
     */
    public void onResidentClickEntry() {
        if (getParent() instanceof MotionLayout) {
            ((MotionLayout) getParent()).transitionToState(com.lenovo.menu_assistant.R.id.start, 200);
            ((MotionLayout) getParent()).getTransition(R.id.homeSlideTrans).setEnabled(true);
        }
        photoGrid.scrollToPosition(0);
        folderList.setVisibility(View.GONE);
        collapseView.setVisibility(View.GONE);
    }

    private void onResidentClick ( View view ) {
        // The multi-document entry needs an Activity to start from, so any other context does
        // nothing.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        DocFileBiz.INIT.intentMulti((Activity) getContext());
        AvatarHelper.trackEvent("User_click", "Resident_entrance_click", EventData.getTrackCommon());
    }

    /**
     * With no folders the toggle does nothing, so the list can never open empty.
     */
    private void onFolderToggleClick ( View view ) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        // The label's selected state holds whether the list is open; the list and collapse view
        // follow it.
        view.setSelected(!view.isSelected());
        folderList.setVisibility(view.isSelected() ? VISIBLE : GONE);
        collapseView.setVisibility(view.isSelected() ? VISIBLE : GONE);

        // The slide transition is disabled while the folder list is open and enabled again when it
        // closes.
        if (getParent() instanceof MotionLayout) {
            ((MotionLayout) getParent()).getTransition(R.id.homeSlideTrans).setEnabled(!view.isSelected());
        }
    }

    /**
     * Only shows the app-settings dialog; it does not navigate back.
     */
    private void onBackClick ( View view ) {

        showRationaleDialog();
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ImageViewHolder ( @NonNull View itemView ) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }

        /**
         * Binds one grid cell: a null record draws the camera cell, any other record loads its
         * file path with center-crop and 3dp rounded corners.
         */
        @SuppressLint("CheckResult")
        public void bind ( Record record ) {
            RequestOptions optionsBuilder = new RequestOptions();

            optionsBuilder = optionsBuilder.transform(new RoundedCorners(DensityUtil.dpToPx(getContext(), 3)));
            optionsBuilder.transform(new CenterCrop(), new RoundedCorners(DensityUtil.dpToPx(getContext(), 3)));
            // Cleared on each bind because holders are recycled; openImage sets the shared-element
            // name only on the tapped image.
            imageView.setTransitionName("");
            if (record == null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.svg_camera_cell);
                // The rounded backdrop is loaded asynchronously into the view's background, while
                // the camera icon is set as the foreground image.
                Glide.with(imageView).load(R.drawable.back_start_capture_view).apply(optionsBuilder).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady ( Drawable resource, Transition<? super Drawable> transition ) {
                        imageView.setBackground(resource);
                    }
                });

                itemView.setOnClickListener(this::onPlaceholderClick);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clears any camera-cell background left on a recycled holder.
                imageView.setBackground(null);

                ((RequestBuilder) ((RequestBuilder) Glide.with(imageView).load(record.getName()).apply(optionsBuilder)
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtil.dpToPx(getContext(), 3))))
                        .placeholder(R.color.gallery_image_placeholder))
                        .into(imageView);

                itemView.setOnClickListener(v -> openImage(record, imageView));
            }
        }

        /**
         * A tap on the camera cell acts exactly like the camera button, permission check included.
         */
        private void onPlaceholderClick ( View view ) {
            cameraButton.performClick();
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameText;
        public TextView countText;

        public FolderViewHolder ( @NonNull View itemView ) {
            super(itemView);
            imageView = itemView.findViewById(zui.platform.R.id.image);
            nameText = itemView.findViewById(R.id.folderName);
            countText = itemView.findViewById(R.id.imageCount);
        }

        /**
         * Binds one folder row: cover, count with a unit suffix, name, and a translucent
         * foreground when the row matches selectedFolder.
         */
        public void bind ( MediaFolder folder ) {
            ((RequestBuilder) Glide.with(imageView).load(folder.getCoverPath())
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtil.dpToPx(getContext(), 3))))
                    .into(imageView);

            countText.setText(folder.getCount() + "张");
            nameText.setText(folder.getName());

            // 如果是当前选中的文件夹，添加一个蒙层
            if (selectedFolder != null && folder.getCoverPath().equals(selectedFolder.getCoverPath()) &&
                    folder.getCount() == selectedFolder.getCount() &&
                    folder.getName().equals(selectedFolder.getName())) {
                // A match is decided by cover path, count and name rather than identity, so any
                // folder equal in all three is highlighted.
                itemView.setForeground(new ColorDrawable(Color.parseColor("#10000000")));
            } else {
                itemView.setForeground(null);
            }

            itemView.setOnClickListener(v -> onItemClick(folder, v));
        }

        /**
         * Changes the selection, rebinds both lists so the grid and the highlight follow, then
         * clicks the label to toggle the list closed.
         */
        private void onItemClick ( MediaFolder folder, View view ) {
            selectedFolder = folder;
            imageAdapter.notifyDataSetChanged();
            folderAdapter.notifyDataSetChanged();
            // 更新文件夹名称
            folderNameText.setText(folder.getName());
            // 隐藏列表
            folderNameText.performClick();
        }
    }

    /**
     * Stores both flags; when expandMode is false the header is shown at once and the empty views
     * move up to 44dp with the empty-state guideline at 16% height.
     */
    public void setState ( boolean showCamera, boolean expandMode ) {
        this.showAllPhotos = showCamera;
        this.expandedMode = expandMode;

        if (!expandMode) {
            cameraButton.setVisibility(GONE);
            residentEntrance.setVisibility(GONE);
            folderNameText.setVisibility(VISIBLE);
            expandButton.setVisibility(VISIBLE);

            setBackgroundResource(R.drawable.view_round_corner_white_top);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyStateView.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(getContext(), 44);

            layoutParams = (ViewGroup.MarginLayoutParams) emptyPermissionView.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(getContext(), 44);

            emptyStateView.setBackground(null);

            ConstraintLayout emptyLayout = (ConstraintLayout) emptyStateView;
            ConstraintSet set = new ConstraintSet();
            set.clone(emptyLayout);
            set.setGuidelinePercent(R.id.center, 0.16f);
            set.applyTo(emptyLayout);
        }
        // Replaces the top button's collapse action, so after setState a tap, or
        // updateTransition's performClick, finishes the hosting Activity.
        expandButton.setOnClickListener(this::onCloseClick);
        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
    }

    private void onCloseClick ( View view ) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Does nothing unless the parent is a MotionLayout that defines homeSlideTrans.
     */
    public void updateTransition () {
        if (!(getParent() instanceof MotionLayout)) {
            return;
        }
        MotionLayout motionLayout = (MotionLayout) getParent();
        MotionScene.Transition transition = motionLayout.getTransition(R.id.homeSlideTrans);

        if (transition == null) {
            return;
        }
        // No permission or no folders: the top button is clicked and the slide is locked off.
        if (!hasStoragePermission() || folders.isEmpty()) {
            expandButton.performClick();
            transition.setEnabled(false);
        } else if (getAlpha() != 0) {
            transition.setEnabled(true);
        }
    }

    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        public ImageAdapter () {
        }

        @Override
        public ImageViewHolder onCreateViewHolder ( @NonNull ViewGroup parent, int viewType ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder ( @NonNull ImageViewHolder holder, int position ) {
            // With the camera cell, grid positions are shifted by one; for example, position 3
            // shows media item 2.
            if (showAllPhotos) {
                if (position == 0) {
                    holder.bind(null);
                } else {
                    holder.bind(selectedFolder.getMediaList().get(position - 1));
                }
            } else {
                holder.bind(selectedFolder.getMediaList().get(position));
            }
        }

        @Override
        public int getItemCount () {
            // Counts one extra cell for the camera when showAllPhotos is set; a folder with 5
            // items gives 6 cells, and no folder gives just the camera cell.
            if (showAllPhotos) {
                return selectedFolder == null ? 1 : selectedFolder.getCount() + 1;
            }
            return selectedFolder == null ? 0 : selectedFolder.getCount();
        }
    }

    public void showPermissionDialog () {
        new PermissionDialog(getContext()).show();
    }

    public void showRationaleDialog () {
        // Opens the settings dialog; cancelling it only sets the cancelled flag.
        new AppSettingsDialog(getContext()).setListener(this::onCancel).show();
    }

    private void onCancel () {
        cancelled = true;
    }

    public final boolean hasCameraPermission () {
        return getContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void setPermissionLauncher ( ActivityResultLauncher<String[]> permissionLauncher ) {
        this.permissionLauncher = permissionLauncher;
    }

    /**
     * Silently does nothing until setPermissionLauncher has supplied a launcher.
     */
    public final void requestCameraPermission () {
        if (permissionLauncher == null) {

            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissionLauncher.launch(permissions.toArray(new String[0]));
    }

    /**
     * On Android 11 and later, all-files access counts as granted; otherwise the
     * READ_EXTERNAL_STORAGE grant decides.
     */
    public final boolean hasStoragePermission () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        int permission = getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens a tapped photo, first offering it to any pending capture callback.
     */
    public final void openImage ( Record record, ImageView imageView ) {
        CaptureActivity.CaptureCallback callback = CaptureActivity.captureCallback;
        // With a capture callback set, the photo path goes to that callback and the capture and
        // picker screens are closed, skipping analysis.
        if (callback != null) {
            callback.onPhotoSaved(record.getName());
            // 结束拍照
            CaptureActivity.finishRunningInstance();
            // 结束图片选择
            ImagePickerActivity.closeInstance();
            return;
        }
        // 10 * 1024 * 1024
        boolean largeImage = new File(record.getName()).length() >= 10 * 1024 * 1024;
        if (largeImage) {
            Toast.makeText(getContext(), getResources().getString(R.string.limit_image_size), Toast.LENGTH_LONG).show();
            return;
        }
        ImageAnalyseActivity.finishIfShown();
        AvatarHelper.trackEvent("User_click", "Pic_recognise_entrance",  EventData.Param.imageAnalyseEntrance(2));

        Intent intent = new Intent(getContext(), ImageAnalyseActivity.class);
        intent.putExtra("image", record);
        intent.putExtra("source", "gallery");

        // The context is cast to Activity without a check; the launch happens only from
        // MainActivity (for a result) or ImagePickerActivity.
        Activity activity = (Activity) getContext();

        // The tapped thumbnail is named "image" to match the name passed to the scene-transition
        // options, so it animates into the next screen.
        imageView.setTransitionName("image");

        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, "image");

            if (activity instanceof MainActivity) {
                activity.startActivityForResult(intent, 20003, options.toBundle());
            } else if (activity instanceof ImagePickerActivity) {
                activity.startActivity(intent, options.toBundle());
            }
    }

    @Override
    public void onAttachedToWindow () {
        super.onAttachedToWindow();
        LayoutParams layoutParams = (LayoutParams) photoGrid.getLayoutParams();
        // The grid starts below an 83dp bar in expanded mode and below a 44dp header otherwise.
        layoutParams.topMargin = DensityUtil.dpToPx(getContext(), expandedMode ? 83 : 44);

        // Registers for transition callbacks and looks up the overlay only when hosted by a
        // MotionLayout; the overlay starts transparent.
        if (getParent() instanceof MotionLayout) {
            ((MotionLayout) getParent()).addTransitionListener(this);
            overlayView = ((MotionLayout) getParent()).findViewById(R.id.overlay);
            overlayView.setAlpha(0f);
        }
    }

    @Override
    public void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        if (getParent() instanceof MotionLayout) {
            ((MotionLayout) getParent()).removeTransitionListener(this);
        }
        overlayView = null;
    }

    @Override
    public void onLayout ( boolean changed, int left, int top, int right, int bottom ) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSizeChanged ( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged(w, h, oldw, oldh);
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout parent = findViewById(R.id.layoutImageSlideGallery);

        constraintSet.clone(parent);
        // The folder list is capped at half the panel's height; for example, a 1600px-tall panel
        // gives an 800px list.
        constraintSet.constrainHeight(R.id.folder_list, h / 2);
        constraintSet.applyTo(parent);
    }

    public class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {

        @Override
        public FolderViewHolder onCreateViewHolder ( @NonNull ViewGroup parent, int viewType ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_folder, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder ( @NonNull FolderViewHolder holder, int position ) {
            // Binds straight from the shared folders list, so it shows whatever loadFolders last
            // stored.
            holder.bind(folders.get(position));
        }

        @Override
        public int getItemCount () {
            return folders.size();
        }
    }
}
