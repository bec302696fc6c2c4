/*
 * Sets the data contract for a two-level expandable list. Groups can be section headers and carry
 * an active date. Each group holds children that describe places by category, image, title, type
 * and content ids. Implementations report counts and items by position, move or remove groups and
 * children, and can restore the most recent removal.
 */
package jp.co.zenteno.presentation.common;

public abstract class AbstractExpandableDataProvider {
    public static abstract class BaseData {
    	public abstract String getText();
        public abstract boolean isPinned();
        public abstract void setPinned(boolean pinned);
    }
    
    public static abstract class GroupData extends BaseData {

        public abstract long getGroupId();
        public abstract boolean isSectionHeader();
        public abstract String getActiveDate();
    }

    public static abstract class ChildData extends BaseData {
        public abstract long getChildId();
        public abstract int getCategory();
        public abstract String getImageUrl();
        public abstract String getPlaceTitle();
        public abstract String getPlaceType();
        public abstract int getContentId();
        public abstract boolean isSample();
        public abstract String getDetailId();
    }


	/**
	 * Child positions count from the start of their group, so a child is addressed by both its
	 * group and child index.
	 */
	public abstract int getGroupCount();
	public abstract int getChildCount(int groupPosition);
	public abstract GroupData getGroupItem(int groupPosition);
	public abstract ChildData getChildItem(int groupPosition, int childPosition);

	public abstract void moveGroupItem(int fromGroupPosition, int toGroupPosition);
	public abstract void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition);

	public abstract void removeGroupItem(int groupPosition);
	public abstract void removeChildItem(int groupPosition, int childPosition);

    /**
     * Returns a long for the restored item; what that value means is up to the implementation.
     */
    public abstract long undoLastRemoval();
}
