/*
 * Renders an outgoing image message row and uploads its file when needed. createView inflates the
 * row and keeps its picture, progress, status and avatar views, and bindData then fills them from
 * a Data item. When the item holds a local file still marked as uploading, bindData starts a POST
 * upload of that file. Progress updates the percentage text. Success swaps the item's source to
 * the returned download URL and sends an image message through the WebSocket manager, and failure
 * sets the item's status to -1. The canUpload flag, shared with the callbacks, limits each kit
 * instance to one transfer at a time, and createView must run before bindData.
 */
package org.daldavex.easychat.kit;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.xiaomi.cs.R;
import com.xiaomi.cs.gson.pojo.UploadResponse;
import com.xiaomi.cs.gson.pojo.send.SendRequest;
import com.xiaomi.cs.gson.pojo.send.content.Image;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.network.websocket.WebSocketManager;
import com.xiaomi.plugin.Parser;
import com.xiaomi.plugin.ProgressCallback;
import com.xiaomi.youpin.youpin_constants.UrlConstants;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.daldavex.easychat.ui.IChatHandler;
import org.daldavex.easychat.ui.IChatKit;
import org.daldavex.easychat.util.DraweeViewUtil;

public class KitImageRight implements View.OnClickListener, IChatKit {

    private Context context;
    private SimpleDraweeView picture;
    private RelativeLayout uploadProgressLayout;
    private ImageView loadingIcon;
    private TextView progressText;
    private TextView statusText;

    private FrescoImageLoader.Builder imageLoaderBuilder;
    /**
     * The item bound last: onClick reads its remote URL, and uploadFile copies it into a local
     * variable for the callbacks.
     */
    private Data chatData;
    /**
     * Cleared when an upload starts and set again in both onSuccess and onFailure. While it is
     * false, uploadFile only hides the progress layout, so binding another uploading item during a
     * transfer starts no second request.
     */
    private boolean canUpload = true;

    public KitImageRight(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflaterManager.getInstance().getLayoutInflater(context).inflate(R.layout.item_chat_right_image, null, false);
        contentView.setLayoutParams(params);
        picture = (SimpleDraweeView) contentView.findViewById(R.id.picture);
        uploadProgressLayout = (RelativeLayout) contentView.findViewById(R.id.layout_upload_progress);
        loadingIcon = (ImageView) contentView.findViewById(R.id.upload_loading);
        progressText = (TextView) contentView.findViewById(R.id.progress_text);
        statusText = (TextView) contentView.findViewById(R.id.status_text);
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f, 1.0f, 1.0f);
        // Spins loadingIcon one full turn every 400 ms, restarting from 0 each turn.
        rotateAnim.setDuration(400);
        // The animation repeats for as long as it stays attached.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        loadingIcon.setAnimation(rotateAnim);
        //头像
        SimpleDraweeView headIcon = (SimpleDraweeView) contentView.findViewById(R.id.head_icon);
        // Kept so bindData can point it at the current avatar URL and reload headIcon with the
        // placeholder and crop settings fixed here.
        imageLoaderBuilder = new FrescoImageLoader.Builder();
        imageLoaderBuilder.setAutoPlayAnimations(true);
        imageLoaderBuilder.setPlaceholderResId(R.drawable.kf_default_avatar_bg);
        imageLoaderBuilder.setPlaceholderScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageLoaderBuilder.setScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageLoaderBuilder.setDraweeView(headIcon);
        return contentView;
    }

    @Override
    public void bindData(IChatHandler.Data data) {
        // Both the type code and the class must match. Any other item is ignored, and the row
        // keeps what it showed before.
        if (data.getType() != Data.TYPE || !(data instanceof Data)) {
            return;
        }
        chatData = (Data) data;
        String url = null;
        if (chatData.getLocalPath() != null) {
            url = "file://" + chatData.getLocalPath();
        } else {
            url = chatData.getRemoteUrl();
        }
        DraweeViewUtil.getInstance().loadImage(picture, url);
        // 如果需要上传，上传它
        uploadFile(chatData.isUploading(), chatData.getLocalPath());
        // Reflects the item's status at bind time. A failure reported later changes only the item,
        // so the label shows it on the next bind.
        statusText.setText(chatData.getStatusText());
        statusText.setTextColor(chatData.getStatusColor());
        imageLoaderBuilder.setUrl(chatData.getAvatarUrl());
        imageLoaderBuilder.build().load();
        picture.setOnClickListener(this);

    }

    private void uploadFile(boolean isUploading, String path) {
        // There is nothing to upload for a remote item or one no longer uploading, and nothing may
        // start while this kit already has a transfer running. In each case the progress overlay
        // is hidden.
        if (path == null || !isUploading || !canUpload) {
            uploadProgressLayout.setVisibility(View.GONE);
            return;
        }
        canUpload = false;
        // The item is kept, since the view may be bound to another one before the upload ends.
        final Data item = chatData;
        // The arguments are the method, the upload endpoint, an empty string, the form field name
        // for the file, the file itself, the progress callback, the JSON parser and a false flag.
        XmPluginHostApi.instance().sendRawBrideDorRequest(
                "POST",
                "https://ypsupport.kefu.mi.com/http/connectorcommon/media/upload", "", "userfile",
                new File(path),
                new ProgressCallback<UploadResponse.Data>() {
                    @Override
                    public void onCache(UploadResponse.Data data) {
                    }

                    @Override
                    public void onSuccess(UploadResponse.Data data, boolean stale) {
                        // Re-arms uploads, then turns the item into a remote one. setDownloadUrl
                        // sets remoteUrl, clears uploading and sets status 1, so sendImageMessage
                        // sends the server URL rather than the file path.
                        canUpload = true;
                        uploadProgressLayout.setVisibility(View.GONE);
                        item.setUploading(false);
                        item.setDownloadUrl(data.getDownloadUrl());
                        sendImageMessage(item);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        canUpload = true;
                        uploadProgressLayout.setVisibility(View.GONE);
                        // Status -1 is the only value for which getStatusText returns a non-empty
                        // label.
                        item.setStatus(-1);
                    }

                    @Override
                    public void onProgress(long progress, long max) {
                        // Skips the update when the total size is zero or unknown, which also
                        // avoids dividing by zero.
                        if (max <= 0) {
                            return;
                        }
                        // Multiplies in long before dividing, so whole percentages come out. For
                        // example, progress 512 of max 2048 gives 51200 / 2048 = 25, shown as 25%.
                        String percent = (int) ((progress * 100) / max) + "%";
                        progressText.setText(percent);
                    }
                },
                new Parser<UploadResponse.Data>() {
                    @Override
                    public UploadResponse.Data parse(JsonElement json) {
                        // Turns the JSON object back into a string and maps it onto
                        // UploadResponse.Data with Gson.
                        return GsonUtils.fromJson(json.getAsJsonObject().toString(), UploadResponse.Data.class);
                    }
                },
                false);

    }


    /**
     * Builds the image payload from the item's current remote URL and file name. It copies the
     * request header's time into the item, then hands the request to the WebSocket manager to send
     * asynchronously from the item's sender ID to its receiver ID.
     */
    private void sendImageMessage(Data item) {
        SendRequest request = new SendRequest();
        Image image = new Image();
        image.setPicUrl(item.getRemoteUrl());
        image.setPicName(item.getFileName());
        request.setContent(image);
        item.setTime(request.getHeader().getTime());
        WebSocketManager.getInstance().sendAsync(item.getSenderId(), item.getReceiverId(), request);
    }


    /**
     * 为Data对象的图片格式定制，应用类兼容图片设定相关函数
     */
    public static class Data extends IChatHandler.Data{
        /**
         * The type code that bindData compares with getType before casting.
         */
        public static final int TYPE = 902;

        /**
         * 0 means waiting, 1 sent and -1 failed. A new local item stays at 0 until its upload
         * succeeds or fails.
         */
        private int status;
        private String senderId;
        private String receiverId;
        private String localPath;
        private String remoteUrl;
        private boolean uploading;

        /**
         * Only status -1 maps to a non-empty label; 0, 1 and any other value give an empty string.
         */
        String getStatusText() {
            //0:等待 1:成功 -1:异常
            return status == 0 ? "" : status ==1 ? "" : status == -1 ? "\u53d1\u9001\u5931\u8d25" : "";
        }

        /**
         * Status 1 gets the lighter grey #cccccc, and every other status, failure included, gets
         * #999999.
         */
        int getStatusColor() {
            return Color.parseColor(status == 1 ? "#cccccc" : "#999999");
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public String getSenderId() {
            return senderId;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public String getLocalPath() {
            return localPath;
        }

        /**
         * Returns the last segment of the local path, or null for an item that was never local.
         * For example, /sdcard/a.jpg yields a.jpg.
         */
        public String getFileName() {
            return localPath == null ? null : new File(localPath).getName();
        }

        /**
         * A local source stores the path, uses its file URL as remoteUrl and marks the item
         * uploading. A remote source replaces remoteUrl, clears uploading and sets status 1.
         * localPath is never cleared here, so an uploaded item still reports its file name.
         */
        public void setSource(String source, boolean isLocal) {
            setUploading(isLocal);
            if (isLocal) {
                this.remoteUrl = "file://" + source;
                this.localPath = source;
            } else {
                this.remoteUrl = source;
                setStatus(1);
            }
        }

        public void setUploading(boolean uploading) {
            this.uploading = uploading;
        }

        public boolean isUploading() {
            return uploading;
        }

        public void setDownloadUrl(String url) {
            // Used after a successful upload to switch the item to its remote form with status 1.
            setSource(url, false);
        }

        @Override
        public int getType() {
            return TYPE;
        }

        String getAvatarUrl() {
            // Read from the WebSocket manager on each call rather than stored per item.
            return WebSocketManager.getInstance().getAvatarAddress();
        }
    }

    @Override
    public void onClick(View v) {
        // Needs a bound item with a non-empty remote URL. For a local item this is the file URL
        // until the upload swaps it. The URL is passed as the single image, at index 0, to the
        // image browser page opened through the host.
        if (v instanceof SimpleDraweeView && !TextUtils.isEmpty(chatData.getRemoteUrl())) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("images", chatData.getRemoteUrl());
            map.put("index", 0);
            String url = UrlConstants.generateUrlParams("yp-imagebrowser", map);
            XmPluginHostApi.instance().openUrl(url);
        }
    }
}
