/*
 * Callback for a tapped RecyclerView row that passes its view and position.
 */
package jp.co.zenteno.presentation.common;

import android.view.View;

public interface RecycleViewItemClickListener {
    public void onRecyclerClicked (View itemView, int position);

}
