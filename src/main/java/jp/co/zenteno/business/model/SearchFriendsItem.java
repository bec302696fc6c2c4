/*
 * Plain holder for one listed user, with getters and setters and no logic; all values, ids
 * included, are strings.
 */
package jp.co.zenteno.business.model;

/**
 * One user in a follower or following list. The two counts are kept as text.
 */
public class SearchFriendsItem {
	private String id;
	private String name;
	private String avatar;
	/**
	 * Counts kept as text must be parsed before any arithmetic or numeric sorting.
	 */
	private String followers;
	private String following;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFollowers() {
		return followers;
	}

	public void setFollowers(String followers) {
		this.followers = followers;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}
}
