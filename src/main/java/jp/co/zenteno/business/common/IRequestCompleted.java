/*
 * Callback through which request logic reports each request's outcome by RequestCode.
 */
package jp.co.zenteno.business.common;

public interface IRequestCompleted {
	
	void RequestSuccessed(RequestCode code);
	
	void RequestFailed(RequestCode code, String errorMessage);
	
}
