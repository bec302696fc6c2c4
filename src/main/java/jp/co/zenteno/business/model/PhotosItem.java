/*
 * Pairs a device image path with a picked flag; ChoosePhotosActivity creates one per media-store
 * row with the flag false.
 */
package jp.co.zenteno.business.model;

/**
 * One photo on the device that can be picked for upload: its file path and whether it is picked.
 */
public class PhotosItem {
	private String photoUrl;
	private boolean isChecked;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
