/*
 * Plain holder whose three text fields match the JSON keys by name; cover_photo keeps its
 * underscore so the key maps without annotations.
 */
package jp.co.zenteno.business.model;

/**
 * One ranked travel note, read by Gson from the keys title, url and cover_photo; viewType is set by the parser.
 */
public class RankItem {
	/**
	 * Not a JSON key, so after parsing it holds 0 until setViewType is called.
	 */
	private int viewType;
	private String title;
	private String url;
	private String cover_photo;

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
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

	public String getCover_photo() {
		return cover_photo;
	}

	public void setCover_photo(String cover_photo) {
		this.cover_photo = cover_photo;
	}
}
