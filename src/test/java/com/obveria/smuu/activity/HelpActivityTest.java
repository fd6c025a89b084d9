package com.obveria.smuu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.obveria.smuu.R;
import com.obveria.smuu.Server;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void setUp() {
        AccountUi.reset();
    }

    /**
     * Reads the URL that the screen's WebView was last asked to load, as Robolectric's shadow
     * records it; both screens use the same view id.
     */
    private static String page(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void helpFromLoginShowsTheBundledPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.help).performClick();
        HelpActivity help = AccountUi.open(login, HelpActivity.class);
        String url = page(help);
        // A file URL without "//" names the same path as "file:///…" (the WebView adds the empty host).
        assertTrue(url, url.matches("file:/*android_asset/.+"));
        // Strips the asset prefix, with any number of slashes, to leave a path inside the assets
        // folder; opening it throws if no such page is bundled.
        try (InputStream in = help.getAssets().open(url.replaceFirst("file:/*android_asset/", ""))) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html"));
        }
        help.findViewById(R.id.set_activity_return).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void permissionPageIsOnlyAddressedNotFetched() {
        int before = Server.get().log().size();
        PermissionDescriptionActivity p = Robolectric.buildActivity(PermissionDescriptionActivity.class).setup().get();
        assertEquals("http://203.0.113.10/permissions_settings_app1/index.html", page(p));
        assertEquals(before, Server.get().log().size());
    }
}
