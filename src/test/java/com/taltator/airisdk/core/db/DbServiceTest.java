/*
 * Robolectric tests of DbService's error-message table. replaceSdkErrorMsg writes rows for the
 * language set through SdkConfig.setSdkLang. queryErrorMsg returns the row of one code in the
 * current language, or null when there is none. setUp selects "en", and tearDown resets it to null
 * so no later test inherits a language.
 */
package com.taltator.airisdk.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.taltator.airisdk.core.config.GameApplication;
import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.model.ErrorCodeEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Error messages are kept per app language; a replace drops the language's old rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DbServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameApplication.setApplication(app);
        SdkConfig.setSdkLang("en");
    }

    @After
    public void tearDown() {
        SdkConfig.setSdkLang(null);
    }

    /**
     * Every test row has type "toast", which the first test reads back.
     */
    private static ErrorCodeEntity.DataBean row(String code, String msg) {
        ErrorCodeEntity.DataBean bean = new ErrorCodeEntity.DataBean();
        bean.setCodestr(code);
        bean.setCodemessage(msg);
        bean.setType("toast");
        return bean;
    }

    private String msg(String code) {
        ErrorCodeEntity.DataBean bean = DbService.queryErrorMsg(app, code);
        return bean == null ? null : bean.getCodemessage();
    }

    @Test
    public void replaceKeepsTheLastOfARepeatedCodeAndDropsOldRows() {
        // Code 100100 appears twice, and the later "account blocked" must be the one kept.
        DbService.replaceSdkErrorMsg(app, new ArrayList<>(Arrays.asList(
                row("100100", "blocked"), row("100228", "deleted"), row("100100", "account blocked"))));
        assertEquals("account blocked", msg("100100"));
        assertEquals("deleted", msg("100228"));
        assertEquals("toast", DbService.queryErrorMsg(app, "100228").getType());
        assertNull(msg("999999"));

        // A second replace with only 100233 must remove 100100 from the same language.
        DbService.replaceSdkErrorMsg(app, new ArrayList<>(Arrays.asList(row("100233", "pending"))));
        assertNull(msg("100100"));
        assertEquals("pending", msg("100233"));

        // An empty list keeps what is stored.
        DbService.replaceSdkErrorMsg(app, new ArrayList<ErrorCodeEntity.DataBean>());
        assertEquals("pending", msg("100233"));
    }

    @Test
    public void eachLanguageHasItsOwnMessages() {
        DbService.replaceSdkErrorMsg(app, new ArrayList<>(Arrays.asList(row("100100", "blocked"))));

        // Under "ja" the English row is not visible, and writing a Japanese row leaves the English
        // one in place.
        SdkConfig.setSdkLang("ja");
        assertNull(msg("100100"));
        DbService.replaceSdkErrorMsg(app, new ArrayList<>(Arrays.asList(row("100100", "ブロック"))));
        assertEquals("ブロック", msg("100100"));

        SdkConfig.setSdkLang("en");
        assertEquals("blocked", msg("100100"));

        // clean is called under "en". Afterwards the English row is gone but the Japanese one
        // remains, so only the current language's rows are removed.
        DbService.clean(app);
        assertNull(msg("100100"));
        SdkConfig.setSdkLang("ja");
        assertEquals("ブロック", msg("100100"));
    }
}
