/*
 * Shows a picture the user sent, with the user's avatar, an upload progress line and a failure
 * mark. onBindData loads either the local file or the remote url. For a local picture with no url
 * and no upload yet, it starts upload. The upload posts the file to the media server. On success
 * the item gets the download url and a time from a freshly built image request, which goes to the
 * presenter; on failure the item is marked failed. Upload state lives in Data, not in the row, and
 * refresh redraws only while the row still shows that item.
 */
package com.xiaomi.cs.core.kit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.google.gson.JsonElement;
import com.xiaomi.cs.R;
import com.xiaomi.cs.chat.ChatContract;
import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.kit.adapter.ChatAdapter;
import com.xiaomi.cs.core.kit.data.BaseData;
import com.xiaomi.cs.gson.pojo.BaseRequest;
import com.xiaomi.cs.gson.pojo.UploadResponse;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.plugin.Parser;
import com.xiaomi.plugin.ProgressCallback;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;
import com.yp.kit.core.AbsKit;
import com.yp.kit.core.KitBaseAdapter;

import java.io.File;

/**
 * A picture the user sent, with the user's avatar, upload progress and "发送失败". A picture
 * picked on this device is uploaded once, then sent as an image message.
 */
public class ImageRight extends AbsKit implements View.OnClickListener {
    private TextView progressText;
    private TextView statusText;
    private FrescoImageLoader.Builder pictureLoader;
    private FrescoImageLoader.Builder avatarLoader;
    /**
     * Taken from a ChatAdapter in setAdapter; upload and onClick both use it.
     */
    private ChatContract.Presenter presenter;
    /**
     * The item bound last; refresh compares against it to tell whether the row now shows another
     * item.
     */
    private Data data;

    @Override
    public void setAdapter(KitBaseAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof ChatAdapter) {
            presenter = ((ChatAdapter) adapter).getPresenter();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = inflate(LayoutInflaterManager.getInstance().getLayoutInflater(parent.getContext()), parent, R.layout.item_kit_image_right);
        View picture = view.findViewById(R.id.picture);
        picture.setOnClickListener(this);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        statusText = (TextView) view.findViewById(R.id.status_text);
        pictureLoader = new FrescoImageLoader.Builder()
                .setDraweeView((DraweeView) picture)
                .setPlaceholderResId(R.drawable.kit_picture_placeholder)
                .setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        avatarLoader = new FrescoImageLoader.Builder()
                .setDraweeView((DraweeView) view.findViewById(R.id.head_icon))
                .setPlaceholderResId(R.drawable.kit_avatar_user)
                .setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void onBindData(int position, Object item) {
        if (item instanceof Data) {
            data = (Data) item;
            // A local path wins over the url, so a picture picked here keeps showing the file even
            // after the upload has set its url. The file scheme lets Fresco read a plain path.
            pictureLoader.setUrl(data.getLocalFile() != null ? "file://" + data.localPath : data.url).build().load();
            avatarLoader.setUrl(ChatInfo.getUserAvatar()).build().load();
            // uploadStarted keeps the upload to one per item, even when the row is bound again
            // during the upload or after it failed. An item that already has a url never uploads.
            if (data.localPath != null && data.url == null && !data.uploadStarted) {
                upload(data);
            }
            // The status is redrawn on every bind, so a recycled row picks up the progress and
            // failure state of its new item.
            showStatus();
        }
    }

    private void showStatus() {
        progressText.setText(data.progress);
        // The progress line shows only during an upload. When the upload ends, the last percentage
        // stays in progress but is hidden.
        progressText.setVisibility(data.uploading ? View.VISIBLE : View.GONE);
        // Only -1 shows the failure text; 0 and 1 show nothing.
        statusText.setText(data.sendStatus == -1 ? "发送失败" : "");
    }

    /**
     * Uploads the file to the media server; its download url then goes out as an image message
     * whose header time becomes the item's time, so that the ack finds the item.
     */
    private void upload(final Data item) {
        // Set before the request starts, so a rebind during the call does not start a second
        // upload.
        item.uploadStarted = true;
        item.uploading = true;
        // Gives the line text before the first progress callback arrives.
        item.progress = "0%";
        XmPluginHostApi.instance().sendRawBrideDorRequest(
                "POST",
                "https://ypsupport.kefu.mi.com/http/connectorcommon/media/upload", "", "userfile",
                new File(item.localPath),
                new ProgressCallback<UploadResponse.Data>() {
                    // A cached result is ignored; only onSuccess acts on the response.
                    @Override
                    public void onCache(UploadResponse.Data result) {
                    }

                    @Override
                    public void onSuccess(UploadResponse.Data result, boolean stale) {
                        item.uploading = false;
                        // The url is set before the request is built. A rebind now finds both a
                        // url and a local path and still shows the file.
                        item.setImageUrl(result.getDownloadUrl());
                        // The image message carries the download url and the local file's name.
                        BaseRequest request = RequestFactory.createImageRequest(result.getDownloadUrl(), new File(item.localPath).getName());
                        // The item takes the request's header time, the value its ack names, so
                        // the ack can be matched back to this item.
                        item.setTime(request.getHeader().getTime());
                        presenter.sendRequest(request);
                        // Hides the progress line if the row still shows this item.
                        refresh(item);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        item.uploading = false;
                        // -1 makes showStatus print the failure text. uploadStarted stays true, so
                        // binding again does not retry.
                        item.setSendStatus(-1);
                        refresh(item);
                    }

                    @Override
                    public void onProgress(long progress, long max) {
                        // Updates with a max of zero or less are skipped, which avoids dividing by
                        // zero.
                        if (max > 0) {
                            // Multiplying before dividing keeps integer division from losing the
                            // ratio: 300 of 1200 bytes gives 30000 / 1200 = 25, shown as "25%".
                            item.progress = (int) ((progress * 100) / max) + "%";
                            refresh(item);
                        }
                    }
                },
                new Parser<UploadResponse.Data>() {
                    @Override
                    public UploadResponse.Data parse(JsonElement json) {
                        // Turns the response object back into a JSON string and reads it as
                        // UploadResponse.Data.
                        return GsonUtils.fromJson(json.getAsJsonObject().toString(), UploadResponse.Data.class);
                    }
                },
                false);
    }

    /**
     * The row may show another item by now.
     */
    private void refresh(Data item) {
        // An identity comparison with the item bound last; on a mismatch the view is left alone.
        if (item == data) {
            showStatus();
        }
    }

    @Override
    public void onClick(View v) {
        // the presenter lists a local picture by its path
        presenter.openImageBrowser(data.getLocalFile() != null ? data.localPath : data.url);
    }

    public static class Data extends BaseData {
        private String groupId;
        private String queueId;
        /**
         * A path on this device. When it is non-null, both display and tap prefer it over url.
         */
        private String localPath;
        private String url;
        /**
         * 0 waiting for the ack, 1 sent, -1 failed.
         */
        private int sendStatus;
        /**
         * Never reset once true, so each item is uploaded at most once.
         */
        private boolean uploadStarted;
        private boolean uploading;
        /**
         * Percentage text such as "25%"; null until an upload starts.
         */
        private String progress;

        public Data() {
            // what the history and the chat list show for it
            setContent("[图片]");
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setQueueId(String queueId) {
            this.queueId = queueId;
        }

        /**
         * Sets exactly one of the two sources; the other keeps its previous value.
         */
        public void setImagePath(String path, boolean isLocal) {
            if (isLocal) {
                localPath = path;
            } else {
                url = path;
            }
        }

        public void setImageUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getLocalPath() {
            return localPath;
        }

        /**
         * Returns a new File on each call, or null without a local path. Callers use that null as
         * the test for a picture picked here.
         */
        public File getLocalFile() {
            return localPath == null ? null : new File(localPath);
        }

        public void setSendStatus(int sendStatus) {
            this.sendStatus = sendStatus;
        }

        /**
         * Only 1 counts as sent; 0 and -1 do not.
         */
        public boolean isSent() {
            return sendStatus == 1;
        }
    }
}
