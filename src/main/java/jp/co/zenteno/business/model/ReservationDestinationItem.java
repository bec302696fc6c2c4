/*
 * Serializable without a serialVersionUID, so the runtime derives one from the class shape; adding
 * or renaming a field stops older serialized copies from being read.
 */
package jp.co.zenteno.business.model;

import java.io.Serializable;

/**
 * One place where a medical product can be booked: its id and the area shown in the picker.
 */
public class ReservationDestinationItem implements Serializable {
	private String id;
	private String area;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
