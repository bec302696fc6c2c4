/*
 * Holds one trip entry as mutable String fields plus an int viewType, each with a plain getter and
 * setter that stores or returns the value unchanged. Dates, the favorite flag and the favorite
 * count all stay as text, so any parsing, comparison or arithmetic is left to callers. Unset
 * fields are null and viewType is 0, and nothing here checks that id, title or url are present.
 */
package jp.co.zenteno.business.model;

public class TripItem {
	
	 private String id ;					//旅程id
	 private String title ;					//旅程标题
	 private String sub_title ;				//副旅程标题
	 private String introduction ;			//简介
	 private String cover_photo ;			//封面图片
	 private String url ;					//访问路径
	 private String display_inside_app ;	//是否在应用内显示
	 private String effective_start_date ;	//有效期限开始日期
	 private String created ;				//作成日期
	 private String modified ;				//更新日期
	 private String datediff ;				//创建时间
	 private String writer_name ;			//用户名
	 private String writer_avatar_url ;		//用户头像
	 /**
	  * The field name is capitalised; setHistory assigns it without this., which works because its
	  * parameter is the lowercase history and does not shadow the field.
	  */
	 private String History ;				//历史
	 
	 private String content_category;		//ContentCategory
	 
	 /**
	  * Compared as text; null or any value other than the two listed is neither state as far as
	  * this class goes, since no parsing happens here.
	  */
	 private String favorite;				//付加要素//お気に入り判定 0:非お気に入り 1:お気に入り済
	 /**
	  * Kept as text, so incrementing or decrementing it means parsing and reformatting outside
	  * this class.
	  */
	 private String favorite_count;			//付加要素//お気に入り数
	 
	 /**
	  * Stays 0 if never set; no allowed values are defined in this class.
	  */
	 private int  viewType;					//タイプ
	 
	 
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public String getContent_category() {
		return content_category;
	}
	public void setContent_category(String content_category) {
		this.content_category = content_category;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSub_title() {
		return sub_title;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getCover_photo() {
		return cover_photo;
	}
	public void setCover_photo(String cover_photo) {
		this.cover_photo = cover_photo;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDisplay_inside_app() {
		return display_inside_app;
	}
	public void setDisplay_inside_app(String display_inside_app) {
		this.display_inside_app = display_inside_app;
	}
	public String getEffective_start_date() {
		return effective_start_date;
	}
	public void setEffective_start_date(String effective_start_date) {
		this.effective_start_date = effective_start_date;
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
	public String getDatediff() {
		return datediff;
	}
	public void setDatediff(String datediff) {
		this.datediff = datediff;
	}
	public String getWriter_name() {
		return writer_name;
	}
	public void setWriter_name(String writer_name) {
		this.writer_name = writer_name;
	}
	public String getWriter_avatar_url() {
		return writer_avatar_url;
	}
	public void setWriter_avatar_url(String writer_avatar_url) {
		this.writer_avatar_url = writer_avatar_url;
	}
	public String getHistory() {
		return History;
	}
	public void setHistory(String history) {
		History = history;
	}
	public String getFavorite() {
		return favorite;
	}
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	public String getFavorite_count() {
		return favorite_count;
	}
	public void setFavorite_count(String favorite_count) {
		this.favorite_count = favorite_count;
	}
	 
}
