package jp.co.zenteno.business;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.AppTest;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.business.common.DataManager;
import org.junit.Test;

public class LogicTest extends AppTest {
    private final List<String> results = new ArrayList<>();
    private final IRequestCompleted notify = new IRequestCompleted() {
        @Override
        public void RequestSuccessed(RequestCode code) {
            results.add("ok " + code);
        }

        @Override
        public void RequestFailed(RequestCode code, String errorMessage) {
            results.add("failed " + code);
        }
    };

    @Test
    public void versionCheckReadsTheBackend() {
        new YYCommonLogic(notify, RuntimeEnvironment.getApplication()).getAppVersion("1.3");
        idleUntil(() -> !results.isEmpty());
        assertEquals("ok " + RequestCode.VERSION_CHECK, results.get(0));
        assertEquals("1.3", DataManager.getInstance().mAppVersionData.appVersionList.get(0).latestVersion);
    }
}
