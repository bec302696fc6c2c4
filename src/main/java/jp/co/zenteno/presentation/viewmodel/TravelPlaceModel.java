package jp.co.zenteno.presentation.viewmodel;

/**
 * Travel Place View的 Model
 */
public class TravelPlaceModel {

    /**
	 * 景点ID
	 */
	public int contentId;
	
}
