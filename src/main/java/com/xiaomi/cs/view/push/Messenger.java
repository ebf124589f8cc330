/*
 * Shows incoming customer-service messages either as an in-app banner over the top page or, when
 * no page is resumed, as a system notification with a sound. Application lifecycle callbacks feed
 * a list of resumed pages: resume records the page and registers a broadcast receiver, pause
 * removes it and unregisters, and an empty list means background. A banner view is added once to
 * the current page's decor view and refilled per message, and tapping it opens the chat for the
 * stored group and queue. Notification taps arrive as a package-local broadcast whose extra
 * carries the group and queue, and the receiver then opens that chat. All state lives in one
 * lazily built instance, so getInstance or init must run before the pages it should track are
 * resumed.
 */
package com.xiaomi.cs.view.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.log.LogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Messenger {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile Messenger instance;
    private LifecycleCallback lifecycleCallback;
    /**
     * Pages resumed and not yet paused; null until the first resume, and empty or null is what
     * isInBackground treats as background.
     */
    private List<ActivityView> activityViews;

    /**
     * A second holder for the same activity as currentView, kept so the next resumed page can hide
     * this page's banner.
     */
    private ActivityView previousView; // 上一个页面，用于隐藏消息条
    private ActivityView currentView; // 最顶端的activity
    private String currentClassName;

    private SoundPool soundPool = null;
    private int soundId = 0;


    private PushBroadcastReceiver receiver;
    private IntentFilter receiverFilter;

    //每个会话对应一个通知ID
    private Map<String, Integer> notificationIds = new HashMap<>();
    private int nextNotificationId = 0;

    private HeaderClick headerClick;

    /**
     * Registering the lifecycle callbacks here means only pages resumed after the first
     * getInstance call are tracked.
     */
    private Messenger() {
        headerClick = new HeaderClick();
        Application application = XmPluginHostApi.instance().application();
        lifecycleCallback = new LifecycleCallback();
        application.registerActivityLifecycleCallbacks(lifecycleCallback);
        Header.setOnHideStatusChangedListener(new Header.OnHideStatusChangedListener() {
            @Override
            public void onHidden() {
                // When the banner finishes hiding, the keep-screen-on flag set in showInternal is
                // cleared and the sound pool is released; playSound rebuilds the pool on the next
                // message.
                Activity activity = Messenger.this.getCurrentActivity();
                if (activity != null) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                releaseSound();
            }
        });
    }

    public static Messenger getInstance() {
        if (instance == null) {
            synchronized (Messenger.class) {
                if (instance == null) {
                    instance = new Messenger();
                }
            }
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    /**
     * Passes silent as lock too, so a silent message shows no banner and plays no sound unless the
     * app is in the background.
     */
    public void show(boolean silent, String title, String url2Image, String body, String groupId, String queueId) {
        showInternal(silent, silent, title, url2Image, body, groupId, queueId);
    }

   /**
     * @param lock      为true时不显示顶部消息条
     * @param body      消息内容
     * @param url2Image 图片的URL路径
     * @param title     标题
     * @param groupId   群组ID
     * @param queueId   队列ID
     */
    public void showInternal(boolean lock, boolean silent, String title, String url2Image, String body, String groupId, String queueId) {
        // Background means no resumed page is tracked, so a notification and a sound are posted
        // whatever lock and silent say; the group and queue key the notification.
        if (isInBackground(getCurrentActivity())) {
            // Run only with a tracked activity, since isInBackground is false for a null context,
            // so showNotification always gets a non-null context here.
            refreshReceiver(); // 重注册广播，后台接受消息
            LogUtils.d("Messenger", "background registerReceiver().");
            showNotification(getCurrentActivity(), title, body, groupId, queueId);
            playSound();
            return;
        }
        // 挂载
        attachHeader();
        if (!lock && isViewAttached()) {
            // Stored on the page holder because HeaderClick reads them when the banner is tapped.
            currentView.groupId = groupId; // 群组ID
            currentView.queueId = queueId; // 队列ID

            View stub = currentView.getView();
            bindHeaderView(stub, title, url2Image, body);
            Header.show(stub);
            Activity activity = getCurrentActivity();
            if (activity != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            playSound();
        } else {
            // Reached when lock is set or the page holder lost its activity: the message is
            // dropped silently or only sounded.
            if (!silent) {
                playSound();
            }
        }
    }

   private void showNotification(Context context, String title, String body, String groupId, String queueId) {
        int id = getNotificationId(groupId, queueId);
        Intent intent = new Intent();
        intent.setAction("PUSH_BR_NOTIFICATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("chat_messenger", new Target(id, groupId, queueId));
        // A random request code keeps each notification's PendingIntent separate; with a shared
        // code, FLAG_UPDATE_CURRENT would rewrite the extras of an earlier notification whose
        // intent matches this one apart from its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // The same id is used by cancelNotification and by the receiver's map lookup, so one
        // conversation's notifications replace each other.
        XmPluginHostApi.instance().showNotification(title, body, id, pendingIntent);
    }

    //销毁所有消息提醒
    public static void cancelAll(Context context) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            mgr.cancelAll();
        }
    }

    //销毁消息提醒
    public static void cancelNotification(Context context, String groupId, String queueId) {
        // getNotificationId may first create an entry for an unseen pair; the remove below drops
        // it again, so the map never keeps the key after this call.
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            mgr.cancel(getInstance().getNotificationId(groupId, queueId));

            String targetId = groupId + queueId;
            getInstance().notificationIds.remove(targetId);

        }
    }

    private int getNotificationId(String groupId, String queueId) {
        String targetId = groupId + queueId;

        Integer notificationId = notificationIds.get(targetId);
        if (notificationId == null) {
            // Ids only grow for the life of the instance; a removed pair gets a fresh number the
            // next time.
            notificationId = nextNotificationId++;
            notificationIds.put(targetId, notificationId);
        }

        return notificationId;
    }

    private void playSound() {
        // The first call builds the pool and plays from the load listener, because playing before
        // the sample finishes loading would make no sound; later calls play the loaded sample at
        // once.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 0);
            soundId = soundPool.load(Resource.notificationSound(), 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(
                            soundId, // ID
                            1, // 左声道
                            1, // 右声道
                            1, // 优先级
                            0, // 重复次数
                            1 // 回放速度，0.5 - 2.0，默认为1
                    );
                }
            });
        } else {
            soundPool.play(
                    soundId, // ID
                    1, // 左声道
                    1, // 右声道
                    1, // 优先级
                    0, // 重复次数
                    1 // 回放速度，0.5 - 2.0，默认为1
            );
        }
    }

    private void releaseSound() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    private void bindHeaderView(View stub, String title, String url2Image, String body) {
        // The avatar is always set, while title and body keep their previous text when the new
        // value is empty.
        SimpleDraweeView icon = stub.findViewById(Header.ID_AVATAR);
        icon.setImageURI(url2Image);
        if (!TextUtils.isEmpty(title)) {
            TextView txtTitle = stub.findViewById(Header.ID_TITLE);
            if (txtTitle != null) {
                txtTitle.setText(title);
            }
        }
        if (!TextUtils.isEmpty(body)) {
            TextView txtSubtitle = stub.findViewById(Header.ID_MESSAGE);
            if (txtSubtitle != null) {
                txtSubtitle.setText(body);
            }
        }
    }

    private boolean isViewAttached() {
        // False after dismiss or once the page was collected, since the holder only keeps weak
        // references.
        return currentView != null && !currentView.isCleared();
    }

    private class HeaderClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Uses the group and queue last stored by showInternal on the current page holder.
            if (isViewAttached()) {
                startCustomerChat(currentView.getActivity(), currentView.groupId, currentView.queueId);
            }
        }
    }

    /**
     * Adds the banner to the decor view only when it is not already a child, so repeated messages
     * reuse one view.
     */
    private void attachHeader() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
            if (vg != null) {
                View stub = getHeaderView(activity);
                int index = vg.indexOfChild(stub);
                if (index == -1) {
                    vg.addView(stub);
                }
            }
        }
    }

    private View getHeaderView(Activity activity) {
        // The holder keeps the view weakly, so it is looked up again or rebuilt when the reference
        // is empty.
        View view = currentView.getView();
        if (view == null) {
            // A page resumed again keeps the header added to its decor view before.
            view = activity.getWindow().getDecorView().findViewById(Header.ID_BOX);
            if (view == null) {
                view = Header.createView(activity);
                setupHeader(view);
            }
            // Stored so the next message on the same page skips the lookup.
            currentView.setView(view);
        } else {
            view = currentView.getView();
        }
        return view;
    }

    private void setupHeader(View view) {
        view.setOnClickListener(headerClick);
        // Top padding equals the status bar height so the banner content sits below the bar when
        // drawn over the decor view.
        int statusBarHeight = XmPluginHostApi.instance().getStatusHeight(view.getContext());
        RelativeLayout toast = view.findViewById(Header.ID_BOX);
        if (toast != null) {
            // 这里的padding指的是TOP，不是所有的padding都要改
            toast.setPadding(
                    toast.getPaddingLeft(),
                    statusBarHeight,
                    toast.getPaddingRight(),
                    toast.getPaddingBottom());
            // 隐藏消息盒子
            toast.setVisibility(View.GONE);
        }
    }

    private Activity getCurrentActivity() {
        return currentView != null ? currentView.getActivity() : null;
    }

    /**
     * Only the list of resumed pages decides; the context just gates the null case and updates
     * currentClassName as a side effect.
     */
    private boolean isInBackground(Context context) {
        if (context == null) {
            return false;
        }

        currentClassName = context.getClass().getName();
        return activityViews == null || activityViews.size() == 0;
    }

    private void startCustomerChat(Activity activity, String groupId, String queueId) {
        // With neither id a plain chat of type "xiaomi" is opened and that conversation's
        // notification cancelled; otherwise the ids travel as a JSON CustomerService under the
        // extra that isCurrentChat reads back.
        if(groupId == null && queueId == null){
            Map<String, String> map = new HashMap<>();
            map.put("type", "xiaomi");
            XmPluginHostApi.instance().startChat(activity, map);
            cancelNotification(activity, groupId, queueId);
            return;
        }
        Map<String, String> map = new HashMap<>();
        CustomerService customerService = new CustomerService();
        customerService.setGroupId(groupId);
        customerService.setQueueId(queueId);
        map.put("customerService", GsonUtils.toJson(customerService));
        XmPluginHostApi.instance().startChat(activity, map);
    }

    /**
     * Compares against the customerService JSON extra of the current page's launch intent, so true
     * only when that page was opened for the same group and queue.
     */
    public boolean isCurrentChat(String groupId, String queueId) {
        Activity curActivity = getCurrentActivity();
        if (curActivity == null) {
            return false;
        }
        Intent intent = curActivity.getIntent();
        if (intent == null) {
            return false;
        }
        String serviceStr = intent.getStringExtra("customerService");
        CustomerService currentService = GsonUtils.fromJson(serviceStr, CustomerService.class);
        if (currentService == null) {
            return false;
        }
        String currentGoupId = currentService.getGroupId();
        String currentQueueId = currentService.getQueueId();
        return (groupId != null
                && groupId.equals(currentGoupId)
                && queueId.equals(currentQueueId));
    }

    /**
     * 页面恢复时注册广播并记录为当前页面；已记录主页面时不更新。
     */
    private void onActivityShown(Activity activity) {
        registerReceiver(activity);
        if (activityViews == null) {
            activityViews = new ArrayList<>();
        }
        // While a page of either listed main-tab class is still resumed, the new page is neither
        // recorded nor made current, so banners stay on the main page.
        if (activityViews.size() > 0) {
            for (ActivityView activityView : activityViews) {
                Activity hiddenActivity = activityView.getActivity();
                if (hiddenActivity != null) {
                    String hiddenClassName = hiddenActivity.getClass().getName();
                    if (hiddenClassName.equals("com.xiaomi.youpin.activity.PrilaTiaMainTabActivity")
                            || hiddenClassName.equals("com.xiaomi.smarthome.SmartHomeMainActivity")) {
                        return;
                    }
                }
            }
        }
        // Hides the banner left on the previously current page before this page takes over.
        if (previousView != null) {
            previousView.dismiss();//隐藏上一个页面的消息
            previousView = null;
        }
        currentView = new ActivityView(activity);
        // A copy pointing at the same activity, kept so the next recorded page can dismiss this
        // one's banner.
        previousView = new ActivityView(currentView);
        activityViews.add(currentView);
    }

    private void registerReceiver(Activity activity) {
        if (receiver == null) {
            receiver = new PushBroadcastReceiver();
            receiverFilter = new IntentFilter();
            receiverFilter.addAction("PUSH_BR_NOTIFICATION");
        }

        if (receiver.isOrderedBroadcast()) {
            // do nothing
        }

        // From Android 13 a runtime receiver must say whether it is exported; it is registered as
        // not exported because the notification broadcast is sent to this package only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, receiverFilter);
        }
    }

    /**
     * Removes every entry whose activity has the same class name, so two resumed instances of one
     * class are both dropped; currentView is left as it was and still names the last page.
     */
    private void onActivityHidden(Activity activity) {
        unregisterReceiver(activity);
        if (activityViews != null) {
            Iterator<ActivityView> iterator = activityViews.iterator();
            while (iterator.hasNext()) {
                Activity act = iterator.next().getActivity();
                if (act != null) {
                    if (act.getClass().getName().equals(activity.getClass().getName())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 注销广播，未注册时忽略异常。
     */
    private void unregisterReceiver(Activity activity) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // happens when pause and destroy both call this.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 处于后台时，为最近的页面重新注册广播。
     */
    private void refreshReceiver() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // Registers again on the last page, which was paused and unregistered, so a
            // notification tap can still be received; once only, however many messages arrive.
            if (isInBackground(activity)) {
                // Unregistering first keeps exactly one registration on the page however many
                // background messages arrive.
                unregisterReceiver(activity);
                registerReceiver(activity);
            }
        }
    }

    private class PushBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Context appContext = context.getApplicationContext();
            // Brings the app's launcher page forward before opening the chat.
            Intent mainIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            context.startActivity(mainIntent);
            Serializable extra = intent.getSerializableExtra("chat_messenger");
            if (extra instanceof Target) {
                Target target = (Target) extra;
                String targetId = target.groupId + target.queueId;

                // Removing the key means a tap only opens the chat while its notification entry
                // still exists, e.g. not after cancelNotification already dropped it.
                Integer id = getInstance().notificationIds.remove(targetId);
                if (id != null) {
                    startCustomerChat(getCurrentActivity(), target.groupId, target.queueId);
                }
            }
        }
    }

    /**
     * Serializable so it can ride in the notification intent and come back through
     * getSerializableExtra; only groupId and queueId are read on return.
     */
    private static class Target implements Serializable {
        String groupId;
        String queueId;
        int id;

        Target(int id, String groupId, String queueId) {
            this.id = id;
            this.groupId = groupId;
            this.queueId = queueId;
        }

        @Override
        public String toString() {
            return "Target{" +
                    "groupId='" + groupId + '\'' +
                    ", queueId='" + queueId + '\'' +
                    ", id=" + id +
                    '}';
        }
    }

    private class ActivityView {
        WeakReference<Activity> activityRef;
        WeakReference<View> viewRef;
        String groupId;
        String queueId;

        ActivityView(Activity activity) {
            this(activity, null);
        }

        /**
         * Copies both references, so the copy and the original share the same activity and view.
         */
        ActivityView(ActivityView proxy) {
            this(proxy.getActivity(), proxy.getView());
        }

        ActivityView(Activity activity, View view) {
            activityRef = new WeakReference<>(activity);
            viewRef = new WeakReference<>(view);
        }

        void setView(View view) {
            viewRef = new WeakReference<>(view);
        }

        View getView() {
            return viewRef == null ? null : viewRef.get();
        }

        Activity getActivity() {
            return activityRef == null ? null : activityRef.get();
        }

        /**
         * Hides the banner found by id with a 400 ms hide animation, then drops the activity
         * reference so isCleared is true from then on.
         */
        void dismiss() {
            if (!isCleared()) {
                Activity activity = activityRef.get();
                View toast = activity.findViewById(Header.ID_BOX);
                if (toast != null) {
                    toast.clearAnimation();
                    Header.hide(toast, 400L);
                }
                activityRef.clear();
            }
            activityRef = null;
        }

        boolean isCleared() {
            return activityRef == null || activityRef.get() == null;
        }
    }

    private class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume and pause bracket the tracked state: the page is recorded and gets a receiver
            // on resume, and both are removed on pause.
            onActivityShown(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onActivityHidden(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Unregisters once more in case pause did not; the failure from a second unregister is
            // swallowed.
            unregisterReceiver(activity);
        }
    }
}
