// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the gallery request. The stand-in hands
// the request to the system picker (ACTION_GET_CONTENT) through a headless fragment, copies what the
// user picks into the app's cache and reports those copies; a camera request goes to the system camera
// (MediaStore's capture action) and reports what it answers the same way. Only the count limit and the single/multiple
// mode are honoured; the display, crop and compress options are accepted and have no effect.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects a gallery or camera request and, on forResult, hands it to a headless PickFragment that
 * asks the system picker or the system camera, where the library opens its own gallery screen.
 * Only maxSelectNum and selectionMode are kept. The other setters ignore their argument and return
 * this, so the image engine and the crop, compress, preview and grid options have no effect,
 * unlike the library, which applies them.
 */
public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 9;
    private int selectionMode = 2;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = n;
        return this;
    }

    /** 1 = single, 2 = multiple. */
    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel ofAll() {
        return this;
    }

    public PictureSelectionModel ofVideo() {
        return this;
    }

    public PictureSelectionModel ofAudio() {
        return this;
    }

    public PictureSelectionModel isWithVideoImage(boolean v0) {
        return this;
    }

    public PictureSelectionModel isUseCustomCamera(boolean v0) {
        return this;
    }

    public PictureSelectionModel isWeChatStyle(boolean v0) {
        return this;
    }

    public PictureSelectionModel isAndroidQTransform(boolean v0) {
        return this;
    }

    public PictureSelectionModel isMultipleSkipCrop(boolean v0) {
        return this;
    }

    public PictureSelectionModel isMultipleRecyclerAnimation(boolean v0) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int v0) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int v0) {
        return this;
    }

    public PictureSelectionModel isReturnEmpty(boolean v0) {
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean v0) {
        return this;
    }

    public PictureSelectionModel queryMaxFileSize(float v0) {
        return this;
    }

    public PictureSelectionModel isOpenStyleCheckNumMode(boolean v0) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean v0) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean v0) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean v0) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean v0) {
        return this;
    }

    public PictureSelectionModel imageFormat(String v0) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean v0) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float v0) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean v0) {
        return this;
    }

    public PictureSelectionModel cropWH(int v0, int v1) {
        return this;
    }

    public PictureSelectionModel setCircleStrokeWidth(int v0) {
        return this;
    }

    public PictureSelectionModel compress(boolean v0) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int v0, int v1) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean v0) {
        return this;
    }

    public PictureSelectionModel isGif(boolean v0) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean v0) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean v0) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean v0) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean v0) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean v0) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean v0) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int v0) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int v0) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int v0) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean v0) {
        return this;
    }

    public PictureSelectionModel cropImageWideHigh(int v0, int v1) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean v0) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean v0) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean v0) {
        return this;
    }

    public void forResult(int requestCode, OnResultCallbackListener<LocalMedia> listener) {
        PickFragment f = new PickFragment();
        f.request = this;
        f.requestCode = requestCode;
        f.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(f, "picture_selector_" + requestCode).commitAllowingStateLoss();
    }

    /** Opens the system picker and turns its answer into LocalMedia copies. */
    public static class PickFragment extends Fragment {
        PictureSelectionModel request;
        int requestCode;
        OnResultCallbackListener<LocalMedia> listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) { // recreated without its request: nothing to answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            Intent intent = request.camera ? new Intent(request.mimeType == PictureMimeType.ofVideo()
                    ? android.provider.MediaStore.ACTION_VIDEO_CAPTURE : android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(PictureMimeType.mimeOf(request.mimeType))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, request.selectionMode != 1 && request.maxSelectNum > 1);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int code, int resultCode, @Nullable Intent data) {
            super.onActivityResult(code, resultCode, data);
            List<Uri> uris = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            List<LocalMedia> result = new ArrayList<>();
            for (Uri uri : uris) {
                // Items past maxSelectNum are dropped without a word, because the system picker is
                // not held to the limit; the library's gallery stops the user at the limit
                // instead.
                if (result.size() >= request.maxSelectNum) break;
                LocalMedia m = copy(uri);
                if (m != null) result.add(m);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // onCancel also comes when every copy fails, not only when the user backs out as in
            // the library.
            if (result.isEmpty()) listener.onCancel();
            else listener.onResult(result);
        }

        private LocalMedia copy(Uri uri) {
            String type = requireContext().getContentResolver().getType(uri);
            String ext = type != null && type.contains("/") ? "." + type.substring(type.indexOf('/') + 1) : "";
            File dir = new File(requireContext().getCacheDir(), "picture_selector");
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ext);
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) return null;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                return new LocalMedia(out.getAbsolutePath(), type);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
