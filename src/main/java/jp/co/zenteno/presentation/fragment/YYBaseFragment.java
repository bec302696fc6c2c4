/*
 * Gives every fragment an IRequestCompleted implementation whose success and failure callbacks are
 * empty, so a fragment that makes no requests need not write them.
 */
package jp.co.zenteno.presentation.fragment;

import android.support.v4.app.Fragment;

import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;

/**
 * Base of the tab and detail fragments. The request callbacks do nothing here; a fragment that
 * makes requests overrides them and may call super.
 */
public class YYBaseFragment extends Fragment implements IRequestCompleted {

	public YYBaseFragment() {
	}

	@Override
	public void RequestSuccessed(RequestCode code) {
	}

	@Override
	public void RequestFailed(RequestCode code, String errorMessage) {
	}
}
