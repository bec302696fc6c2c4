/*
 * Turns a JSON array into the backing list for a list that shows two kinds of row. Gson parses the
 * text into a LinkedList of TripItem or RankItem. Each parsed item is marked view type 1 and
 * copied, in order, into a new ArrayList. A blank item of view type 0 goes first: for trips only
 * when showTab is true, for ranks always.
 */
package jp.co.zenteno.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.co.zenteno.business.model.RankItem;
import jp.co.zenteno.business.model.TripItem;

public class JsonUtils {
	/**
	 * 从json中解析出TripItem数据
	 */
	public List<TripItem> parseItemFromJson(String jsonData, boolean showTab) {
		// Example: with showTab true and the JSON [{},{}], the result holds three items whose view
		// types are 0, 1 and 1; with showTab false it holds two, both of type 1.
		List<TripItem> tripList = new ArrayList<TripItem>();
		//Gson解析json,需要先创建一个Type类型
		if (showTab){
			// viewType 0: tab
			TripItem tripTabItem = new TripItem();
			tripTabItem.setViewType(0);
			tripList.add(tripTabItem);
		}
		Type type = new TypeToken<LinkedList<TripItem>>(){}.getType();

		Gson gson = new Gson();
		LinkedList<TripItem> parsedList = gson.fromJson(jsonData, type);
		Iterator<TripItem> iterator = parsedList.iterator();
		while (iterator.hasNext()) {
			TripItem tripItem = iterator.next();
			// viewType 1: item
			tripItem.setViewType(1);
			tripList.add(tripItem);
		}
		return tripList;
	}

	public List<RankItem> parseRankItemFromJson(String jsonData) {
		List<RankItem> rankList = new ArrayList<RankItem>();
		//Gson解析json,需要先创建一个Type类型
		RankItem rankTabItem = new RankItem();
		rankTabItem.setViewType(0);
		rankList.add(rankTabItem);
		Type type = new TypeToken<LinkedList<RankItem>>(){}.getType();

		Gson gson = new Gson();
		LinkedList<RankItem> parsedList = gson.fromJson(jsonData, type);
		Iterator<RankItem> iterator = parsedList.iterator();
		while (iterator.hasNext()) {
			RankItem rankItem = iterator.next();
			rankItem.setViewType(1);
			rankList.add(rankItem);
		}
		return rankList;
	}
}
