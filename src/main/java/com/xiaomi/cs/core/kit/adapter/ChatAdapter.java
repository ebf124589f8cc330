package com.xiaomi.cs.core.kit.adapter;

import com.xiaomi.cs.PluginUtils;
import com.xiaomi.cs.chat.ChatContract;
import com.yp.kit.core.KitBaseAdapter;

import java.util.List;

/**
 * The chat list's adapter. Its kits take the presenter from it in setAdapter.
 */
public class ChatAdapter extends KitBaseAdapter {
    private ChatContract.Presenter presenter;

    public ChatAdapter(List<Object> data, ChatContract.Presenter presenter) {
        super(PluginUtils.pluginPackage.packageRawInfo.mPackageName, data);
        this.presenter = presenter;
    }

    public ChatContract.Presenter getPresenter() {
        return presenter;
    }
}
