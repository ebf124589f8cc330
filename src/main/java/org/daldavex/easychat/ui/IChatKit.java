package org.daldavex.easychat.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Draws one kind of chat row: the view is made once and bound to each row shown in it.
 */
public interface IChatKit {
    View createView(ViewGroup viewGroup);

    void bindData(IChatHandler.Data data);
}
