/*
 * Checks through VersionUtils.Companion.getVersionCode, under Robolectric with a plain
 * Application, that dotted version names become integers that order like the versions.
 */
package com.garvabex.parents.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A5: the update offer compares version codes made from version names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class A5UpdateVersionCodeTest {
    @Test
    public void versionNamesBecomeComparableCodes() {
        assertEquals(60060006, VersionUtils.Companion.getVersionCode("6.6.6"));
        // Both expected codes fit major × 10,000,000 + minor × 10,000 + patch: 1.12.123 gives
        // 10,000,000 + 120,000 + 123.
        assertEquals(1012_0123, VersionUtils.Companion.getVersionCode("1.12.123"));
        assertTrue(VersionUtils.Companion.getVersionCode("2.10.0") > VersionUtils.Companion.getVersionCode("2.9.9"));
    }
}
