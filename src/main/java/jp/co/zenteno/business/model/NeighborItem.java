/*
 * Holds one list entry as a flat, mutable set of mostly String fields: shared entry fields first,
 * then prefixed groups for banner, travel journal, ranking, subject, guide, doctor, hospital and
 * base content, followed by user details, flags and a display type. Every getter and setter reads
 * or stores its field unchanged, with no checks, conversion or defaults beyond Java's own: null
 * for references, false for booleans and 0 for viewType. Nothing ties content_category to the
 * prefixed groups, so callers decide which group is filled and must null-check the rest. The two
 * lists are stored by reference, so later changes to the caller's list show through the getters.
 */
package jp.co.zenteno.business.model;

import java.util.List;

public class NeighborItem {
	private String id ;
	private String user_id ;
	private String content_category;
	private String content_id ;
	private String share_text ;
	/**
	 * Kept as a String like the timestamps below; nothing here parses or interprets it, so its
	 * format is whatever the code filling the object supplies.
	 */
	private String deleted ;
	/**
	 * Raw text, not a date type; if callers compare these strings directly, the order is by
	 * characters, not by time.
	 */
	private String created ;
	private String modified ;
	
	/**
	 * Banner fields form one group; nothing keeps them consistent with each other, so a
	 * half-filled group is possible and each getter needs its own null check.
	 */
	private String banner_id ;
	private String banner_title ;
	private String banner_cover_photo ;
	private String banner_url;
	
	/**
	 * Same four-part shape (id, title, cover photo, url) as the banner, recommendRanking and
	 * subject groups, but declared as separate fields rather than a shared type, so a change to
	 * that shape must be repeated in each group.
	 */
	private String travelJournal_id ;
	private String travelJournal_title ;
	private String travelJournal_cover_photo ;
	private String travelJournal_url ;
	
	/**
	 * May be null, and is independent of hasPhotos, which is not computed from this list's size.
	 */
	private List<String> photo_list;//Images Data
	
	/**
	 * Not looked up from user_id in this class, so the two can disagree if they are filled from
	 * different sources.
	 */
	private String user_name ;
	private String user_avatar ;
	
	/**
	 * Another four-part group like banner and travelJournal.
	 */
	private String recommendRanking_id ;
	private String recommendRanking_title ;
	private String recommendRanking_cover_photo ;
	private String recommendRanking_url ;
	
	private String subject_id ;
	private String subject_title ;
	private String subject_cover_photo ;
	private String subject_url ;
	
	/**
	 * Unlike the four-part groups, the guide group carries profile text and an avatar URL;
	 * guide_destinations is a single String, not a list.
	 */
	private String guide_id ;
	private String guide_nickname ;
	private String guide_avatarURL ;
	private String guide_work ;
	private String guide_destinations ;
	private String guide_watchword ;
	private String guide_url ;
	
	/**
	 * special_area here is one String, so several areas must be held in whatever form the producer
	 * writes; the hospital group below does the same.
	 */
	private String doctorMaster_id ;
	private String doctorMaster_name ;
	private String doctorMaster_thumbnail ;
	private String doctorMaster_position ;
	private String doctorMaster_special_area ;
	private String doctorMaster_url ;
	
	private String hospitalMaster_id ;
	private String hospitalMaster_name ;
	private String hospitalMaster_thumbnail ;
	private String hospitalMaster_special_area ;
	private String hospitalMaster_introduction ;
	private String hospitalMaster_url ;
	
	/**
	 * baseContent_rating and baseContent_photos are Strings, so a numeric rating or several photos
	 * must be parsed by the caller; baseContent_content_category is separate from the top-level
	 * content_category and is not kept in step with it.
	 */
	private String baseContent_id ;
	private String baseContent_content_category ;
	private String baseContent_name ;
	private String baseContent_category_large ;
	private String baseContent_photos ;
	private String baseContent_rating ;
	
	/**
	 * Starts false and changes only through setHasPhotos; it is never derived from photo_list or
	 * baseContent_photos.
	 */
	private boolean hasPhotos;
	/**
	 * A boolean here, while TripItem keeps its favourite state as a String, so moving a value
	 * between the two types needs an explicit conversion by the caller.
	 */
	private boolean favorite ;
	
	/**
	 * retweet_flag starts false and is not derived from retweet_id being set, so the producer must
	 * set the flag and the id together.
	 */
	private String retweet_id ;
	private String retweet_name;
	private boolean retweet_flag;
	
	/**
	 * A single id held apart from typeList; neither is checked against the other.
	 */
	private String medicalTypeId ;
	private List<String> typeList ;
	
	/**
	 * Stays 0 if never set; no constants or range checks are defined here, so the meaning of each
	 * value lives with the code that reads it.
	 */
	private int viewType;		// 表示タイプを設定する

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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getContent_category() {
		return content_category;
	}

	public void setContent_category(String content_category) {
		this.content_category = content_category;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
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

	public String getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}

	public String getBanner_title() {
		return banner_title;
	}

	public void setBanner_title(String banner_title) {
		this.banner_title = banner_title;
	}

	public String getBanner_cover_photo() {
		return banner_cover_photo;
	}

	public void setBanner_cover_photo(String banner_cover_photo) {
		this.banner_cover_photo = banner_cover_photo;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	/**
	 * Returns the stored list itself, so edits made through the result change this item too.
	 */
	public List<String> getPhoto_list() {
		return photo_list;
	}

	/**
	 * Keeps the caller's list without copying; passing null clears it.
	 */
	public void setPhoto_list(List<String> photo_list) {
		this.photo_list = photo_list;
	}

	public String getTravelJournal_id() {
		return travelJournal_id;
	}

	public void setTravelJournal_id(String travelJournal_id) {
		this.travelJournal_id = travelJournal_id;
	}

	public String getTravelJournal_title() {
		return travelJournal_title;
	}

	public void setTravelJournal_title(String travelJournal_title) {
		this.travelJournal_title = travelJournal_title;
	}

	public String getTravelJournal_cover_photo() {
		return travelJournal_cover_photo;
	}

	public void setTravelJournal_cover_photo(String travelJournal_cover_photo) {
		this.travelJournal_cover_photo = travelJournal_cover_photo;
	}

	public String getTravelJournal_url() {
		return travelJournal_url;
	}

	public void setTravelJournal_url(String travelJournal_url) {
		this.travelJournal_url = travelJournal_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getRecommendRanking_id() {
		return recommendRanking_id;
	}

	public void setRecommendRanking_id(String recommendRanking_id) {
		this.recommendRanking_id = recommendRanking_id;
	}

	public String getRecommendRanking_title() {
		return recommendRanking_title;
	}

	public void setRecommendRanking_title(String recommendRanking_title) {
		this.recommendRanking_title = recommendRanking_title;
	}

	public String getRecommendRanking_cover_photo() {
		return recommendRanking_cover_photo;
	}

	public void setRecommendRanking_cover_photo(String recommendRanking_cover_photo) {
		this.recommendRanking_cover_photo = recommendRanking_cover_photo;
	}

	public String getRecommendRanking_url() {
		return recommendRanking_url;
	}

	public void setRecommendRanking_url(String recommendRanking_url) {
		this.recommendRanking_url = recommendRanking_url;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getSubject_title() {
		return subject_title;
	}

	public void setSubject_title(String subject_title) {
		this.subject_title = subject_title;
	}

	public String getSubject_cover_photo() {
		return subject_cover_photo;
	}

	public void setSubject_cover_photo(String subject_cover_photo) {
		this.subject_cover_photo = subject_cover_photo;
	}

	public String getSubject_url() {
		return subject_url;
	}

	public void setSubject_url(String subject_url) {
		this.subject_url = subject_url;
	}

	public String getGuide_id() {
		return guide_id;
	}

	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}

	public String getGuide_nickname() {
		return guide_nickname;
	}

	public void setGuide_nickname(String guide_nickname) {
		this.guide_nickname = guide_nickname;
	}

	public String getGuide_avatarURL() {
		return guide_avatarURL;
	}

	public void setGuide_avatarURL(String guide_avatarURL) {
		this.guide_avatarURL = guide_avatarURL;
	}

	public String getGuide_work() {
		return guide_work;
	}

	public void setGuide_work(String guide_work) {
		this.guide_work = guide_work;
	}

	public String getGuide_destinations() {
		return guide_destinations;
	}

	public void setGuide_destinations(String guide_destinations) {
		this.guide_destinations = guide_destinations;
	}

	public String getGuide_watchword() {
		return guide_watchword;
	}

	public void setGuide_watchword(String guide_watchword) {
		this.guide_watchword = guide_watchword;
	}

	public String getGuide_url() {
		return guide_url;
	}

	public void setGuide_url(String guide_url) {
		this.guide_url = guide_url;
	}

	public String getDoctorMaster_id() {
		return doctorMaster_id;
	}

	public void setDoctorMaster_id(String doctorMaster_id) {
		this.doctorMaster_id = doctorMaster_id;
	}

	public String getDoctorMaster_name() {
		return doctorMaster_name;
	}

	public void setDoctorMaster_name(String doctorMaster_name) {
		this.doctorMaster_name = doctorMaster_name;
	}

	public String getDoctorMaster_thumbnail() {
		return doctorMaster_thumbnail;
	}

	public void setDoctorMaster_thumbnail(String doctorMaster_thumbnail) {
		this.doctorMaster_thumbnail = doctorMaster_thumbnail;
	}

	public String getDoctorMaster_position() {
		return doctorMaster_position;
	}

	public void setDoctorMaster_position(String doctorMaster_position) {
		this.doctorMaster_position = doctorMaster_position;
	}

	public String getDoctorMaster_special_area() {
		return doctorMaster_special_area;
	}

	public void setDoctorMaster_special_area(String doctorMaster_special_area) {
		this.doctorMaster_special_area = doctorMaster_special_area;
	}

	public String getDoctorMaster_url() {
		return doctorMaster_url;
	}

	public void setDoctorMaster_url(String doctorMaster_url) {
		this.doctorMaster_url = doctorMaster_url;
	}

	public String getHospitalMaster_id() {
		return hospitalMaster_id;
	}

	public void setHospitalMaster_id(String hospitalMaster_id) {
		this.hospitalMaster_id = hospitalMaster_id;
	}

	public String getHospitalMaster_name() {
		return hospitalMaster_name;
	}

	public void setHospitalMaster_name(String hospitalMaster_name) {
		this.hospitalMaster_name = hospitalMaster_name;
	}

	public String getHospitalMaster_thumbnail() {
		return hospitalMaster_thumbnail;
	}

	public void setHospitalMaster_thumbnail(String hospitalMaster_thumbnail) {
		this.hospitalMaster_thumbnail = hospitalMaster_thumbnail;
	}

	public String getHospitalMaster_special_area() {
		return hospitalMaster_special_area;
	}

	public void setHospitalMaster_special_area(String hospitalMaster_special_area) {
		this.hospitalMaster_special_area = hospitalMaster_special_area;
	}

	public String getHospitalMaster_introduction() {
		return hospitalMaster_introduction;
	}

	public void setHospitalMaster_introduction(String hospitalMaster_introduction) {
		this.hospitalMaster_introduction = hospitalMaster_introduction;
	}

	public String getHospitalMaster_url() {
		return hospitalMaster_url;
	}

	public void setHospitalMaster_url(String hospitalMaster_url) {
		this.hospitalMaster_url = hospitalMaster_url;
	}

	public String getBaseContent_id() {
		return baseContent_id;
	}

	public void setBaseContent_id(String baseContent_id) {
		this.baseContent_id = baseContent_id;
	}

	public String getBaseContent_content_category() {
		return baseContent_content_category;
	}

	public void setBaseContent_content_category(String baseContent_content_category) {
		this.baseContent_content_category = baseContent_content_category;
	}

	public String getBaseContent_name() {
		return baseContent_name;
	}

	public void setBaseContent_name(String baseContent_name) {
		this.baseContent_name = baseContent_name;
	}

	public String getBaseContent_category_large() {
		return baseContent_category_large;
	}

	public void setBaseContent_category_large(String baseContent_category_large) {
		this.baseContent_category_large = baseContent_category_large;
	}

	public String getBaseContent_photos() {
		return baseContent_photos;
	}

	public void setBaseContent_photos(String baseContent_photos) {
		this.baseContent_photos = baseContent_photos;
	}

	public String getBaseContent_rating() {
		return baseContent_rating;
	}

	public void setBaseContent_rating(String baseContent_rating) {
		this.baseContent_rating = baseContent_rating;
	}

	/**
	 * Named without the is or get prefix that isFavorite and isRetweet_flag use, so callers must
	 * use this exact name.
	 */
	public boolean hasPhotos() {
		return hasPhotos;
	}

	/**
	 * Only way to change hasPhotos; setting photo_list does not update it.
	 */
	public void setHasPhotos(boolean hasPhotos) {
		this.hasPhotos = hasPhotos;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getRetweet_id() {
		return retweet_id;
	}

	public void setRetweet_id(String retweet_id) {
		this.retweet_id = retweet_id;
	}

	public String getRetweet_name() {
		return retweet_name;
	}

	public void setRetweet_name(String retweet_name) {
		this.retweet_name = retweet_name;
	}

	/**
	 * Reads the flag alone; a false result does not mean retweet_id or retweet_name are null.
	 */
	public boolean isRetweet_flag() {
		return retweet_flag;
	}

	public void setRetweet_flag(boolean retweet_flag) {
		this.retweet_flag = retweet_flag;
	}

	public String getMedicalTypeId() {
		return medicalTypeId;
	}

	public void setMedicalTypeId(String medicalTypeId) {
		this.medicalTypeId = medicalTypeId;
	}

	/**
	 * Returns the stored list itself, so edits made through the result change this item.
	 */
	public List<String> getTypeList() {
		return typeList;
	}

	/**
	 * Stores the caller's list by reference, as setPhoto_list does; null is accepted.
	 */
	public void setTypeList(List<String> typeList) {
		this.typeList = typeList;
	}
	
}
