/*
 * Keeps one process-wide store of the data that the app's requests load, reached through
 * getInstance. Request callbacks, such as those in YYCommentLogic, parse a response and assign the
 * result to one of the public fields here, replacing the earlier object, and screens read the
 * field after they are notified. The constructor fills every field except the two Double
 * coordinates with an empty object or list, so readers see non-null values before the first
 * response arrives.
 */
package jp.co.zenteno.business.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.business.model.TempCondition;
import jp.co.zenteno.business.model.YYTopModel;
import jp.co.zenteno.data.entity.YYAddCommentEntity;
import jp.co.zenteno.data.entity.YYAppVersionEntity;
import jp.co.zenteno.data.entity.YYAvailableLocalEntity;
import jp.co.zenteno.data.entity.YYCommentListEntity;
import jp.co.zenteno.data.entity.YYContentHotelDetailEntity;
import jp.co.zenteno.data.entity.YYContentOnsenDetailEntity;
import jp.co.zenteno.data.entity.YYContentRestaurantDetailEntity;
import jp.co.zenteno.data.entity.YYContentShoppingDetailEntity;
import jp.co.zenteno.data.entity.YYContentSightseeingDetailEntity;
import jp.co.zenteno.data.entity.YYDataBaseEntity;
import jp.co.zenteno.data.entity.YYDoctorListEntity;
import jp.co.zenteno.data.entity.YYGuideListEntity;
import jp.co.zenteno.data.entity.YYHospitalListEntity;
import jp.co.zenteno.data.entity.YYHotKeywordEntity;
import jp.co.zenteno.data.entity.YYLoginEntity;
import jp.co.zenteno.data.entity.YYMapSearchResultEntity;
import jp.co.zenteno.data.entity.YYSearchConditionEntity;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.data.entity.YYSubjectListEntity;
import jp.co.zenteno.data.entity.YYTicketListEntity;
import jp.co.zenteno.data.entity.YYTravelPlanEntity;
import jp.co.zenteno.data.entity.YYTravelPlanFromGuideEntity;
import jp.co.zenteno.data.entity.YYTravelPlanFromUserEntity;

public class DataManager {
	/**
	 * Created when the class loads, so getInstance returns this same object from the first call
	 * on.
	 */
	private static DataManager instance = new DataManager();
	
	/**
	 * Replaced by the favorite add and delete responses in YYCommentLogic.
	 */
	public YYDataBaseEntity mBaseData;
	
	public YYTopModel mTopModel;
	public YYSubjectListEntity mSubjectListData;
	
	public YYAvailableLocalEntity mAvailableData;

	public YYHotKeywordEntity mHotKeywordData;
	public YYSearchResultEntity mSearchResultData;
	public YYMapSearchResultEntity mMapResultData;
	public YYGuideListEntity mGuideListData;
	public YYDoctorListEntity mDoctorListData;
	public YYHospitalListEntity mHospitalData;
	public YYTicketListEntity mTicketData;
	public YYContentRestaurantDetailEntity mDetailRestaurantData;
	public YYContentSightseeingDetailEntity mDetailSightseeingData;
	public YYContentHotelDetailEntity mDetailHotelData;
	public YYContentShoppingDetailEntity mDetailShoppingData;
	public YYContentOnsenDetailEntity mDetailOnsenData;
	/**
	 * Replaced as a whole by each comment-list response, so a reference kept from before still
	 * points at the old list.
	 */
	public YYCommentListEntity mCommentListData;
	
	/**
	 * Set from the comment save response; its first comment entry supplies the photo upload tokens
	 * and the comment id.
	 */
	public YYAddCommentEntity mAddCommentData;

	public YYSearchConditionEntity mSearchCondition;
	
	public YYAppVersionEntity mAppVersionData;
	
	public List<String> mUploadPhotos;
	
	public YYSearchResultEntity.SearchResultItem mHotelItem;
	public YYGuideListEntity.GuideItem mGuideItem;
	
	public YYLoginEntity mLoginData;
	
	public TempCondition mTempCondition;
	
	public YYTravelPlanEntity mTravelPlan;
	
	public List<YYSearchResultEntity.SearchResultItem> mSelectedItems;
	
	/**
	 * The constructor does not set these two, so they stay null until something assigns them.
	 */
	public Double userLatitude;
	public Double userLangitude;
	
	public YYTravelPlanFromGuideEntity mPlanFromGuideEntity;
	public YYTravelPlanFromUserEntity mPlanFromUserEntity;
	
	private DataManager(){
		mBaseData = new YYDataBaseEntity();
		mTopModel = new YYTopModel();
		mSubjectListData = new YYSubjectListEntity();
		mAvailableData = new YYAvailableLocalEntity();
		mHotKeywordData = new YYHotKeywordEntity();
		mSearchResultData = new YYSearchResultEntity();
		mMapResultData = new YYMapSearchResultEntity();
		mGuideListData = new YYGuideListEntity();
		mDoctorListData = new YYDoctorListEntity();
		mHospitalData = new YYHospitalListEntity();
		mTicketData = new YYTicketListEntity();
		mDetailRestaurantData = new YYContentRestaurantDetailEntity();
		mDetailSightseeingData = new YYContentSightseeingDetailEntity();
		mDetailHotelData = new YYContentHotelDetailEntity();
		mDetailShoppingData = new YYContentShoppingDetailEntity();
		mDetailOnsenData = new YYContentOnsenDetailEntity();
		mCommentListData = new YYCommentListEntity();
		mAddCommentData = new YYAddCommentEntity();
		mSearchCondition = new YYSearchConditionEntity();
		mAppVersionData = new YYAppVersionEntity();
		mUploadPhotos = new ArrayList<String>();
		
		// SearchResultItem is a non-static inner class, so an outer entity is created only so that
		// the item can be built; the same holds for GuideItem below.
		mHotelItem = new YYSearchResultEntity().new SearchResultItem();
		mGuideItem = new YYGuideListEntity().new GuideItem();
		
		mLoginData = new YYLoginEntity();
		
		mTempCondition = new TempCondition();
		
		mTravelPlan = new YYTravelPlanEntity();
		
		mSelectedItems = new ArrayList<YYSearchResultEntity.SearchResultItem>();
		
		mPlanFromGuideEntity = new YYTravelPlanFromGuideEntity();
		mPlanFromUserEntity = new YYTravelPlanFromUserEntity();
	}
	
	/**
	 * Returns the shared instance; a new DataManager is built only when the field is null, and it
	 * then replaces the field for later calls.
	 */
	public static DataManager getInstance(){
		if(instance == null){
			instance = new DataManager();
		}
		
		return instance;
	}
}
