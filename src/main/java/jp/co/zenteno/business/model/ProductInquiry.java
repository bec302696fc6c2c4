/*
 * Plain holder for one inquiry row with getters and setters; every value, including its id and
 * creation time, is kept as a string.
 */
package jp.co.zenteno.business.model;

/**
 * One booking inquiry the user made, as listed on the booked screen.
 */
public class ProductInquiry {
	private String id;
	private String type;
	private String title;
	/**
	 * The status stays as the text received; nothing here maps it to a label or code.
	 */
	private String status;
	private String created;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
