/*
 * Groups five entity objects as public fields, each created when the model is constructed so none
 * starts null; callers read or replace them directly, and replacing one leaves the others
 * unchanged.
 */
package jp.co.zenteno.business.model;

import jp.co.zenteno.data.entity.YYBaseContentEntity;
import jp.co.zenteno.data.entity.YYSubjectEntity;
import jp.co.zenteno.data.entity.YYTopBannerEntity;
import jp.co.zenteno.data.entity.YYTopWeatherEntity;
import jp.co.zenteno.data.entity.YYValidLocationEntity;

public class YYTopModel {

	// topfavaritemode
	public YYBaseContentEntity mTopFavorateData = new YYBaseContentEntity();

	// topamsubjectmode
	public YYSubjectEntity mTopSubJectData = new YYSubjectEntity();

	// topbannermode
	public YYTopBannerEntity mTopBannerData = new YYTopBannerEntity();

	// topWeathermode
	public YYTopWeatherEntity mTopWeatherData = new YYTopWeatherEntity();
	
	// topValidLocation
	public YYValidLocationEntity mValidLocationData = new YYValidLocationEntity();

}
