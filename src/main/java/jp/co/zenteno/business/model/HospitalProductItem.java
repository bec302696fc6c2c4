/*
 * Plain data holder for one row of the medical product list: every field has a getter and setter,
 * and nothing is validated or converted. Unset fields read as null, or 0 for viewType.
 */
package jp.co.zenteno.business.model;

import java.util.List;

/**
 * One row of the medical product list. viewType 0 is the banner row (hospitalProductItems holds its pages), 1 a product; history and mark are counts kept as text, favorite is "0" or "1".
 */
public class HospitalProductItem {
	/**
	 * Decides which row layout the list uses; the int default 0 makes a new item a banner row
	 * until it is set to 1.
	 */
	private int viewType;
	private String id;
	/**
	 * Kept as text like id; the underscore in the name carries into its getter and setter names.
	 */
	private String type_id;
	private String title;
	private String url;
	private String photos;
	/**
	 * Price is text, so any formatting stays as given and no arithmetic is done here.
	 */
	private String price;
	private String description;
	/**
	 * Stored as the string "0" or "1", so compare it with equals rather than treating it as a
	 * boolean.
	 */
	private String favorite;
	private String mark;
	private String history;
	/**
	 * The places this product can be booked at; each item is Serializable, which lets the list be
	 * put into an Intent.
	 */
	private List<ReservationDestinationItem> reservationDestinationItemList;
	/**
	 * Same type as the row itself, so a banner row nests its pages as items of this class.
	 */
	private List<HospitalProductItem> hospitalProductItems;

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public List<ReservationDestinationItem> getReservationDestinationItemList() {
		return reservationDestinationItemList;
	}

	public void setReservationDestinationItemList(List<ReservationDestinationItem> reservationDestinationItemList) {
		this.reservationDestinationItemList = reservationDestinationItemList;
	}

	public List<HospitalProductItem> getHospitalProductItems() {
		return hospitalProductItems;
	}

	public void setHospitalProductItems(List<HospitalProductItem> hospitalProductItems) {
		this.hospitalProductItems = hospitalProductItems;
	}
}
