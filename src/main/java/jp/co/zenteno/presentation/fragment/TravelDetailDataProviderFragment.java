/*
 * Loads one travel plan's details from the local ActiveAndroid tables into day groups with place
 * children for an expandable list, and writes moves and removals straight back to the rows. The
 * retained fragment owns the provider and rebuilds it only when a different plan id is asked for.
 * Removals mark rows deleted instead of removing them, and the last removal is remembered so
 * undoLastRemoval can put it back at the same position.
 */
package jp.co.zenteno.presentation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.data.db.BaseContent;
import jp.co.zenteno.data.db.BaseContentComment;
import jp.co.zenteno.data.db.TravelPlan;
import jp.co.zenteno.data.db.TravelPlanDetail;
import jp.co.zenteno.presentation.common.AbstractExpandableDataProvider;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.utils.YYDateUtils;

/**
 * Headless fragment that keeps one plan's days and places across configuration changes.
 */
public class TravelDetailDataProviderFragment extends Fragment {
    private TravelDetailDataProvider mDataProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mDataProvider, and with it the loaded rows and the undo
        // state, across activity recreation.
        setRetainInstance(true);
    }

    public AbstractExpandableDataProvider getDataProvider(String planId) {
        // The same plan id returns the existing provider with its moves and pending undo; any
        // other id queries the database again, and the earlier undo state is dropped.
        if (mDataProvider == null || !mDataProvider.mPlanId.equals(planId)) {
            mDataProvider = new TravelDetailDataProvider(planId);
        }
        return mDataProvider;
    }

    /**
     * One group per day from start up to end, each holding the plan's TravelPlanDetail rows of that
     * date that are not marked deleted.
     */
    static class TravelDetailDataProvider extends AbstractExpandableDataProvider {
        /**
         * Package-visible so getDataProvider can compare it with the requested plan id.
         */
        final String mPlanId;
        private List<DayData> mData = new ArrayList<>();
        /**
         * Undo state: at most one of mLastRemovedGroup and mLastRemovedChild is non-null, since
         * each remove clears the other, so only the latest removal can be undone.
         */
        private DayData mLastRemovedGroup;
        private PlaceData mLastRemovedChild;
        private int mLastRemovedGroupPosition = -1;
        private int mLastRemovedChildPosition = -1;

        TravelDetailDataProvider(String planId) {
            mPlanId = planId;
            // The plan row is read once, and its is_sample decides the sample flag of every place.
            // getDayCount gives 0 for an unreadable date, which leaves the list with no groups.
            TravelPlan plan = new Select().from(TravelPlan.class).where("plan_id=?", planId).executeSingle();
            int dayCount = YYDateUtils.getDayCount(plan.start, plan.end);
            for (int i = 0; i < dayCount; i++) {
                // Group i gets id i and the date i days after start, e.g. a start of 2030-05-01
                // gives 2030-05-01, then 2030-05-02; that same text is what the detail query
                // matches against activity_date.
                DayData day = new DayData(i, YYDateUtils.getNextDateByDay(plan.start, i));
                // Only rows with deleted=0 are loaded, ordered by travel_order and then by Id, so
                // rows with equal order come out in a fixed order.
                List<TravelPlanDetail> details = new Select().from(TravelPlanDetail.class)
                        .where("travel_plan_id=? and activity_date=? and deleted=?", planId, day.mDate, 0)
                        .orderBy("travel_order, Id").execute();
                for (TravelPlanDetail detail : details) {
                    day.mPlaces.add(new PlaceData(detail, plan.is_sample == 1));
                }
                mData.add(day);
            }
        }

        @Override
        public int getGroupCount() {
            return mData.size();
        }

        @Override
        public int getChildCount(int groupPosition) {
            return mData.get(groupPosition).mPlaces.size();
        }

        @Override
        public GroupData getGroupItem(int groupPosition) {
            return mData.get(groupPosition);
        }

        @Override
        public ChildData getChildItem(int groupPosition, int childPosition) {
            return mData.get(groupPosition).mPlaces.get(childPosition);
        }

        @Override
        public void moveGroupItem(int fromGroupPosition, int toGroupPosition) {
            // Removing first shifts the later indexes, so toGroupPosition is read as an index into
            // the list without the moved group; the group's id and date travel with the moved
            // DayData.
            mData.add(toGroupPosition, mData.remove(fromGroupPosition));
        }

        /**
         * A place moved to another day takes that day's date.
         */
        @Override
        public void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
            // Moves within one group work because remove happens before add, so toChildPosition
            // counts in the shortened list, e.g. moving child 0 to 2 in [a,b,c] gives [b,c,a].
            PlaceData place = mData.get(fromGroupPosition).mPlaces.remove(fromChildPosition);
            mData.get(toGroupPosition).mPlaces.add(toChildPosition, place);
            // Only activity_date changes on the row, and it is saved at once, so a reload lists
            // the place under its new day.
            place.mDetail.activity_date = mData.get(toGroupPosition).mDate;
            place.mDetail.save();
        }

        @Override
        public void removeGroupItem(int groupPosition) {
            // The group and its position are kept for undo, and each place row is saved as deleted
            // so a reload leaves it out; the group itself exists only in memory.
            mLastRemovedGroup = mData.remove(groupPosition);
            mLastRemovedGroupPosition = groupPosition;
            mLastRemovedChild = null;
            for (PlaceData place : mLastRemovedGroup.mPlaces) {
                place.setDeleted(1);
            }
        }

        /**
         * The row is kept and marked deleted, so the removal can be undone and synced.
         */
        @Override
        public void removeChildItem(int groupPosition, int childPosition) {
            // Clearing mLastRemovedGroup below makes undo restore this child rather than an
            // earlier group.
            mLastRemovedChild = mData.get(groupPosition).mPlaces.remove(childPosition);
            mLastRemovedGroupPosition = groupPosition;
            mLastRemovedChildPosition = childPosition;
            mLastRemovedGroup = null;
            mLastRemovedChild.setDeleted(1);
        }

        /**
         * Returns the restored position packed as group << 32 | child (child -1 for a group), or -1
         * when there is nothing to undo.
         */
        @Override
        public long undoLastRemoval() {
            long packed;
            if (mLastRemovedGroup != null) {
                mData.add(mLastRemovedGroupPosition, mLastRemovedGroup);
                for (PlaceData place : mLastRemovedGroup.mPlaces) {
                    place.setDeleted(0);
                }
                // 0xffffffffL fills the low 32 bits, which read back as an int give -1, the group
                // marker; e.g. group 2 packs to 0x2FFFFFFFF.
                packed = ((long) mLastRemovedGroupPosition << 32) | 0xffffffffL;
            } else if (mLastRemovedChild != null) {
                mData.get(mLastRemovedGroupPosition).mPlaces.add(mLastRemovedChildPosition, mLastRemovedChild);
                mLastRemovedChild.setDeleted(0);
                // e.g. group 1, child 3 gives (1 << 32) | 3 = 4294967299; the child position came
                // from a successful remove, so it is never negative and widening it sets no high
                // bits.
                packed = ((long) mLastRemovedGroupPosition << 32) | mLastRemovedChildPosition;
            } else {
                // Also reached on a second undo after a successful one, because the fields are
                // cleared below.
                return -1;
            }
            mLastRemovedGroup = null;
            mLastRemovedChild = null;
            return packed;
        }
    }

    static class DayData extends AbstractExpandableDataProvider.GroupData {
        private final long mId;
        private final String mDate;
        private final List<PlaceData> mPlaces = new ArrayList<>();
        private boolean mPinned;

        DayData(long id, String date) {
            mId = id;
            mDate = date;
        }

        @Override
        public long getGroupId() {
            return mId;
        }

        @Override
        public boolean isSectionHeader() {
            return false;
        }

        @Override
        public String getActiveDate() {
            return mDate;
        }

        @Override
        public String getText() {
            // Day index 0 shows as 第1天.
            return "第" + (mId + 1) + "天";
        }

        @Override
        public boolean isPinned() {
            return mPinned;
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }
    }

    /**
     * A place of a day; its name comes from the stored content, or from the comment row made when
     * it was added.
     */
    static class PlaceData extends AbstractExpandableDataProvider.ChildData {
        /**
         * The wrapped row is shared with the provider, which changes it and saves it through
         * moveChildItem and setDeleted.
         */
        private final TravelPlanDetail mDetail;
        private final boolean mSample;
        private String mTitle;
        private BaseContentComment mComment;
        private boolean mPinned;

        PlaceData(TravelPlanDetail detail, boolean sample) {
            mDetail = detail;
            mSample = sample;
            // Up to two queries per place while the provider is built: the content row, then the
            // comment row only when no content row exists; with neither, the title is empty.
            BaseContent content = new Select().from(BaseContent.class).where("content_id=?", detail.content_id).executeSingle();
            if (content != null) {
                mTitle = content.name;
            } else {
                BaseContentComment comment = new Select().from(BaseContentComment.class)
                        .where("plan_id=? and content_id=?", detail.travel_plan_id, detail.content_id).executeSingle();
                mTitle = comment != null ? comment.content_name : "";
            }
        }

        /**
         * The place's comment row leaves the plan's comment list with it (its plan_id is cleared)
         * and comes back with it.
         */
        void setDeleted(int deleted) {
            mDetail.deleted = deleted;
            mDetail.save();
            if (deleted == 1) {
                // The comment row must be found while its plan_id still matches. On restore it can
                // no longer be found by plan_id, so the reference kept from the deletion is used.
                mComment = new Select().from(BaseContentComment.class)
                        .where("plan_id=? and content_id=?", mDetail.travel_plan_id, mDetail.content_id).executeSingle();
            }
            // Nothing to update when there is no comment row, or when restoring without an earlier
            // deletion; then only the detail row changes.
            if (mComment != null) {
                mComment.plan_id = deleted == 1 ? null : mDetail.travel_plan_id;
                mComment.save();
            }
        }

        @Override
        public long getChildId() {
            return mDetail.getId();
        }

        @Override
        public int getCategory() {
            return mDetail.content_category;
        }

        @Override
        public String getImageUrl() {
            return mDetail.photos;
        }

        @Override
        public String getPlaceTitle() {
            return mTitle;
        }

        @Override
        public String getPlaceType() {
            return ContentCategory.getLabel(mDetail.content_category);
        }

        @Override
        public int getContentId() {
            return mDetail.content_id;
        }

        @Override
        public boolean isSample() {
            return mSample;
        }

        @Override
        public String getDetailId() {
            return mDetail.travel_impression_id;
        }

        @Override
        public String getText() {
            return mTitle;
        }

        @Override
        public boolean isPinned() {
            return mPinned;
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }
    }
}
