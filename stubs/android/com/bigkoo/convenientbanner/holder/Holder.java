/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, not served): one banner page.
 * createView makes the page's view once, then UpdateUI fills it with the item at that position.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
