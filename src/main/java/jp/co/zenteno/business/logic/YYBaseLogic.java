package jp.co.zenteno.business.logic;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.BuildTypeConfig;
import jp.co.zenteno.business.common.IRequestCompleted;

/**
 * url_list and count belong to this instance and are shared by the uploads of one save, which
 * starts them over.
 */
public class YYBaseLogic {
	List<String> url_list = new ArrayList<String>();
	int count = 0;
	protected Context mContext;
	protected IRequestCompleted mRequestNotify;
	
	protected String BASE_URL;
	protected String BASE_HTTPS_URL;

	public YYBaseLogic(IRequestCompleted requestNotify, Context context) {
		mRequestNotify = requestNotify;
		mContext = context;
		BASE_URL = "http://" + BuildTypeConfig.URL + ":80/";
		BASE_HTTPS_URL = "https://"+ BuildTypeConfig.URL + ":443/";
	}
}
