/*
 * Plain holder for one status record of a booking inquiry, with getters and setters and no logic;
 * every value, ids and times included, is a string.
 */
package jp.co.zenteno.business.model;

/**
 * One status step of a booking inquiry: which inquiry, its status and message, and when it was made and changed.
 */
public class LocalProductInquiryStatus {
	private String id;
	private String local_product_inquiry_id;
	private String status;
	private String message;
	/**
	 * Both times are kept as the text received and are never parsed into dates here, so ordering
	 * by them needs a parse first.
	 */
	private String created;
	private String modified;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocal_product_inquiry_id() {
		return local_product_inquiry_id;
	}

	public void setLocal_product_inquiry_id(String local_product_inquiry_id) {
		this.local_product_inquiry_id = local_product_inquiry_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}
}
