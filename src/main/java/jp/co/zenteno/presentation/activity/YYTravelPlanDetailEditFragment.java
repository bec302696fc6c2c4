/*
 * Keeps a flat row list, mRows, that maps each RecyclerView position to a day or a place of the
 * activity's data provider, leaving out the places of collapsed days. refresh rebuilds that list
 * from the provider and reloads the adapter, so it must run after any change to the provider or to
 * mCollapsedGroups; the notify methods and the remove handler call it. Taps go back to
 * YYTravelPlanDetailEditActivity through host(). The provider is fetched only in
 * onActivityCreated, after the view and its RecyclerView exist.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.zenteno.R;
import jp.co.zenteno.presentation.common.AbstractExpandableDataProvider;
import jp.co.zenteno.presentation.common.ExpandableItemIndicator;
import jp.co.zenteno.presentation.fragment.ExpandableItemPinnedMessageDialogFragment;

/**
 * Lists a plan's days as groups with their places as children, from the hosting activity's data
 * provider. Places are added through the search results and removed from here.
 */
public class YYTravelPlanDetailEditFragment extends Fragment {
    /**
     * Kept package-visible, so classes in this package can match it against a returned request
     * code.
     */
    static final int REQUEST_CODE_SELECT_PLACE = 20000;
    /**
     * getItemViewType picks the view type from the child position stored in mRows: -1 gives a day
     * row, anything else a place row.
     */
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    private String mPlanId;
    private AbstractExpandableDataProvider mProvider;
    private RecyclerView mRecyclerView;
    // each shown row as {groupPosition, childPosition}; childPosition -1 is the day itself
    private List<int[]> mRows = new ArrayList<>();
    /**
     * Holds group positions whose places are hidden. A day not in the set is expanded, so every
     * day starts expanded. Entries are positions, not ids, so they stay with the position if days
     * are removed or reordered.
     */
    private Set<Integer> mCollapsedGroups = new HashSet<>();

    /**
     * The arguments go into a Bundle so they survive the fragment being recreated, and onCreate
     * reads plan_id back from it.
     */
    public static YYTravelPlanDetailEditFragment newInstance(String planId, int position) {
        YYTravelPlanDetailEditFragment fragment = new YYTravelPlanDetailEditFragment();
        Bundle args = new Bundle();
        args.putString("plan_id", planId);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance, because getArguments returns null for a
        // fragment built without them.
        mPlanId = getArguments().getString("plan_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_plan_detail_edit, container, false);
        view.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        view.findViewById(R.id.add_place_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // every category (0), picking places into DataManager.mSelectedItems (display_type 2)
                Intent intent = new Intent(getActivity(), YYSearchResultActivity.class);
                intent.putExtra("content_categories", new int[]{0});
                intent.putExtra("display_type", 2);
                // started from the activity so that its onActivityResult sees the code unchanged
                getActivity().startActivityForResult(intent, REQUEST_CODE_SELECT_PLACE);
            }
        });
        view.findViewById(R.id.comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YYTravelCommentListActivity.class);
                intent.putExtra("plan_id", mPlanId);
                startActivity(intent);
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.detail_list);
        // A vertical list. The adapter is attached later, in onActivityCreated, once the provider
        // is available.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be YYTravelPlanDetailEditActivity, or this cast throws. The provider is
        // shared with the activity, so its changes show after the next refresh.
        mProvider = ((YYTravelPlanDetailEditActivity) getActivity()).getDataProvider(mPlanId);
        // The adapter must be set before refresh, because refresh calls notifyDataSetChanged on
        // it.
        mRecyclerView.setAdapter(new PlanDetailAdapter());
        refresh();
    }

    /**
     * Rebuilds every row rather than one item, because a day's place count changing shifts the
     * positions of all later rows.
     */
    public void notifyGroupItemChanged(int groupPosition) {
        refresh();
    }

    public void notifyChildItemChanged(int groupPosition, int childPosition) {
        refresh();
    }

    /**
     * Example: day 0 has places a and b, and day 1 is collapsed with one place. mRows becomes
     * {0,-1},{0,0},{0,1},{1,-1}, which is four rows, and day 1's place is left out.
     */
    private void refresh() {
        mRows.clear();
        for (int g = 0; g < mProvider.getGroupCount(); g++) {
            mRows.add(new int[]{g, -1});
            if (!mCollapsedGroups.contains(g)) {
                for (int c = 0; c < mProvider.getChildCount(g); c++) {
                    mRows.add(new int[]{g, c});
                }
            }
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Casts on each call, so it returns null while the fragment is detached and getActivity is
     * null.
     */
    private YYTravelPlanDetailEditActivity host() {
        return (YYTravelPlanDetailEditActivity) getActivity();
    }

    private class PlanDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position)[1] == -1 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == VIEW_TYPE_GROUP) {
                return new DayViewHolder(inflater.inflate(R.layout.item_plan_day, parent, false));
            }
            return new PlaceViewHolder(inflater.inflate(R.layout.item_plan_place, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding trusts mRows to match the provider, which holds only from one refresh until
            // the provider next changes.
            final int groupPosition = mRows.get(position)[0];
            final int childPosition = mRows.get(position)[1];
            if (holder instanceof DayViewHolder) {
                DayViewHolder dayHolder = (DayViewHolder) holder;
                AbstractExpandableDataProvider.GroupData day = mProvider.getGroupItem(groupPosition);
                dayHolder.title.setText(day.getText());
                dayHolder.date.setText(day.getActiveDate());
                // Shown as expanded unless the day is in mCollapsedGroups.
                dayHolder.indicator.setExpandedState(!mCollapsedGroups.contains(groupPosition), false);
                dayHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set.remove returns false when the day was not collapsed, so this toggles
                        // the day either way. mRows is not rebuilt here; the rows change when
                        // refresh next runs, for instance through notifyGroupItemChanged.
                        if (!mCollapsedGroups.remove(groupPosition)) {
                            mCollapsedGroups.add(groupPosition);
                        }
                        host().onGroupItemClicked(groupPosition);
                    }
                });
                // Returning here keeps a day row from reaching the place binding below.
                return;
            }
            PlaceViewHolder placeHolder = (PlaceViewHolder) holder;
            final AbstractExpandableDataProvider.ChildData place = mProvider.getChildItem(groupPosition, childPosition);
            placeHolder.title.setText(place.getPlaceTitle());
            placeHolder.type.setText(place.getPlaceType());
            // Only places with an image URL are loaded; Picasso fetches the image asynchronously
            // into the ImageView.
            if (!TextUtils.isEmpty(place.getImageUrl())) {
                Picasso.with(getActivity()).load(place.getImageUrl()).into(placeHolder.image);
            }
            // 0 is a fully transparent colour, so a recycled row loses the pinned colour of the
            // place it showed before.
            placeHolder.itemView.setBackgroundColor(place.isPinned()
                    ? ContextCompat.getColor(getActivity(), R.color.plans_pinned) : 0);
            placeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The place is unpinned before the host is told; its colour changes on the
                    // next refresh.
                    place.setPinned(false);
                    host().onChildItemClicked(groupPosition, childPosition);
                }
            });
            placeHolder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the sample plan's places stay; the place is marked until it is tapped
                    if (place.isSample()) {
                        // Pinning and refreshing repaint the row in plans_pinned before the dialog
                        // is shown with the same positions.
                        place.setPinned(true);
                        refresh();
                        ExpandableItemPinnedMessageDialogFragment.newInstance(groupPosition, childPosition)
                                .show(getFragmentManager(), "pinned dialog");
                    } else {
                        // The rows are rebuilt before the host hears of the removal. The host gets
                        // the positions the place had, and later places in that day have already
                        // moved up by one.
                        mProvider.removeChildItem(groupPosition, childPosition);
                        refresh();
                        host().onChildItemRemoved(groupPosition, childPosition);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }

    private static class DayViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        ExpandableItemIndicator indicator;

        DayViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.day_title);
            date = (TextView) itemView.findViewById(R.id.day_date);
            indicator = (ExpandableItemIndicator) itemView.findViewById(R.id.indicator);
        }
    }

    private static class PlaceViewHolder extends RecyclerView.ViewHolder {
        TextView title, type, remove;
        ImageView image;

        PlaceViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.place_img);
            title = (TextView) itemView.findViewById(R.id.place_title);
            type = (TextView) itemView.findViewById(R.id.place_type);
            remove = (TextView) itemView.findViewById(R.id.remove_btn);
        }
    }
}
