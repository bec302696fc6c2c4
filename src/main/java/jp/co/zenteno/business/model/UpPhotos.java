/*
 * Plain holder of three strings with getters and setters and no logic; nothing ties the token to
 * the key except being stored together.
 */
package jp.co.zenteno.business.model;

/**
 * One photo to upload: its storage key, the upload token for that key, and its url once uploaded.
 */
public class UpPhotos {
	private String key;
	private String token;
	private String url;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
