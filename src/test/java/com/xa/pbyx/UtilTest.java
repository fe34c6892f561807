/*
 * Robolectric tests of the SPUtils preference store, Util.delay, Util.inputFilter and
 * XuiToastUtils, run against the application Robolectric builds from the manifest. setUp nulls the
 * static SPUtils.preferences before every test. put and get still reach the store afterwards, but
 * the bitmap calls work only after an explicit SPUtils.init().
 */
package com.xa.pbyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.xa.pbyx.util.SPUtils;
import com.xa.pbyx.util.Util;
import com.xa.pbyx.util.XuiToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * SPUtils, Util and XuiToastUtils, with the application that BleApp sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Before
    public void setUp() {
        SPUtils.preferences = null;
    }

    @Test
    public void spUtilsKeepsEachTypeUnderItsKeyAndCleanRemovesThemAll() {
        SPUtils.put("s", "text");
        SPUtils.put(RuntimeEnvironment.getApplication(), "i", 7);
        SPUtils.put("l", 8L);
        SPUtils.put("b", true);
        SPUtils.put("f", 1.5f);
        SPUtils.put("d", 2.5);
        assertEquals("text", SPUtils.get("s", ""));
        assertEquals(Integer.valueOf(7), SPUtils.get(RuntimeEnvironment.getApplication(), "i", 0));
        assertEquals(Long.valueOf(8L), SPUtils.get("l", 0L));
        assertEquals(Boolean.TRUE, SPUtils.get("b", false));
        assertEquals(Float.valueOf(1.5f), SPUtils.get("f", 0f));
        // Worked case: put with a double stores nothing, and get with the default 0.0 then returns
        // null rather than that default.
        assertNull(SPUtils.get("d", 0.0));
        assertFalse(SPUtils.preferences.contains("d"));
        // Reading the platform directly shows the store is the private SharedPreferences file
        // named after the package.
        assertEquals("text", RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0).getString("s", ""));

        // clean reports true and empties the store, so the next get falls back to its default.
        assertTrue(SPUtils.clean());
        assertEquals("none", SPUtils.get("s", "none"));
    }

    @Test(expected = ClassCastException.class)
    public void spUtilsReadingAKeyAsAnotherTypeThrows() {
        SPUtils.put("i", 7);
        // A String default reads the key as text, and the stored int makes that read throw
        // ClassCastException.
        SPUtils.get("i", "");
    }

    @Test
    public void spUtilsBitmapsRoundTripAndAnEmptyOneGivesTheDefault() {
        SPUtils.init();
        Bitmap bmp = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        assertTrue(SPUtils.putBitmap("bmp", bmp));
        Bitmap read = SPUtils.getBitmap("bmp", null);
        assertEquals(3, read.getWidth());
        assertEquals(Color.RED, read.getPixel(1, 1));

        assertFalse(SPUtils.putBitmap("bmp", null));
        // putBitmap(null) returns false but still empties the key: the next read hands back the
        // passed default object itself instead of the red image.
        assertSame(bmp, SPUtils.getBitmap("bmp", bmp));
    }

    @Test(expected = IllegalArgumentException.class)
    public void spUtilsBitmapsNeedOpenPreferences() {
        // No init() follows setUp's nulling, so the bitmap call throws IllegalArgumentException.
        SPUtils.getBitmap("bmp", null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void spUtilsBitmapsNeedAKey() {
        SPUtils.init();
        SPUtils.putBitmap("", null);
    }

    @Test
    public void delayWaitsAtLeastTheTime() {
        long start = System.nanoTime();
        Util.delay(30);
        // 30 ms is 30_000_000 ns; only a lower bound is checked, since sleeping may overrun.
        assertTrue(System.nanoTime() - start >= 30_000_000L);
        start = System.nanoTime();
        Util.delay(-5);
        // A negative time throws nothing and returns well within 30 ms.
        assertTrue(System.nanoTime() - start < 30_000_000L);
    }

    @Test
    public void inputFilterDropsAnInsertionWithOtherCharactersAndCapsTheLength() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(Util.inputFilter);
        edit.setText("AT-333_01");
        assertEquals("AT-333_01", edit.getText().toString());
        edit.getText().append("a b");
        // The space in "a b" rejects the whole insertion, so even the lowercase letters, which are
        // accepted elsewhere, are dropped.
        assertEquals("AT-333_01", edit.getText().toString());
        edit.setText("abcdefghij0123456789XYZ");
        // Worked case: 23 characters go in and the first 20 stay, so the length cap is 20.
        assertEquals("abcdefghij0123456789", edit.getText().toString());
    }

    @Test
    public void toastsShowTheirTextFromTheXuiContext() {
        XuiToastUtils.success("成功");
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        XuiToastUtils.info(android.R.string.ok);
        assertEquals(RuntimeEnvironment.getApplication().getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
        XuiToastUtils.error(new Exception("失败"));
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
    }
}
