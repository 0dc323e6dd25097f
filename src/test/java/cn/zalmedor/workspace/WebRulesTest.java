/*
 * Pins the URL and rule helpers of WebInjector, the HTTPS check of ServerList and the session key
 * of WorkbenchSessions with concrete inputs and expected outputs. Robolectric supplies the
 * application context that interceptRequest takes.
 */
package cn.zalmedor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {
    @Test
    public void originKeepsSchemeHostAndPortOnlyForWebUrls() {
        // Scheme and host come back lowercased, and the path and query are dropped. An explicit
        // port stays, as the second case shows.
        assertEquals("https://game.example.com", WebInjector.getOrigin("HTTPS://Game.Example.com/a/b?c=1"));
        assertEquals("http://10.0.0.2:8080", WebInjector.getOrigin("http://10.0.0.2:8080/index.html"));
        // Only http and https count: a javascript or ftp URL, or text with no scheme, gives null.
        assertNull(WebInjector.getOrigin("javascript:alert(1)"));
        assertNull(WebInjector.getOrigin("ftp://example.com/file"));
        assertNull(WebInjector.getOrigin("no url"));
    }

    @Test
    public void normalizeAddsHttpsAndRejectsInvalidAddresses() {
        // Input is trimmed and a bare host gets https. An existing http scheme is kept, not
        // upgraded.
        assertEquals("https://game.example.com/play", WebInjector.tryNormalizeUrl("  game.example.com/play "));
        assertEquals("http://game.example.com", WebInjector.tryNormalizeUrl("http://game.example.com"));
        assertNull(WebInjector.tryNormalizeUrl(""));
        assertNull(WebInjector.tryNormalizeUrl("not a url"));
        assertNull(WebInjector.tryNormalizeUrl("mailto://"));
    }

    @Test
    public void alertsThatAreOnlyAnAddressAreExcluded() {
        // An alert whose whole text is one address is excluded, while text that merely contains an
        // address is not.
        assertTrue(WebInjector.isExcludedUrl("https://ads.example.com/x"));
        assertFalse(WebInjector.isExcludedUrl("Visit https://example.com now"));
        assertFalse(WebInjector.isExcludedUrl("Game over"));
    }

    @Test
    public void scriptTypeFallsBackToDefault() {
        // Surrounding spaces are trimmed before parsing. Non-numeric or null input falls back to
        // 3.
        assertEquals(5, WebInjector.getStackLimit(" 5 "));
        assertEquals(3, WebInjector.getStackLimit("fast"));
        assertEquals(3, WebInjector.getStackLimit(null));
    }

    @Test
    public void requestsPassUnlessTheCdkHasExpired() {
        long future = System.currentTimeMillis() / 1000L + 3600L;
        // Null means the request passes. It does so when the check flag is off, even with the past
        // expiry 1, when the expiry lies ahead, or when the expiry is 0.
        assertNull(WebInjector.interceptRequest(RuntimeEnvironment.getApplication(), null, false, "a", "s", "r", 1L, 3));
        assertNull(WebInjector.interceptRequest(RuntimeEnvironment.getApplication(), null, true, "a", "s", "r", future, 3));
        assertNull(WebInjector.interceptRequest(RuntimeEnvironment.getApplication(), null, true, "a", "s", "r", 0L, 3));
    }

    @Test
    public void updateUrlMustUseHttps() {
        assertThrows(IOException.class, () -> ServerList.validateUrl("http://example.com/app.apk"));
    }

    @Test
    public void workbenchSessionKeyFollowsCdkThenNormalizedUrl() {
        assertEquals(WorkbenchSessions.sessionKey(" K1 ", "https://a.example"), WorkbenchSessions.sessionKey("K1", "https://b.example"));
        assertEquals(WorkbenchSessions.sessionKey("", "a.example/x"), WorkbenchSessions.sessionKey(null, "https://a.example/x"));
        assertNotEquals(WorkbenchSessions.sessionKey("", "a.example"), WorkbenchSessions.sessionKey("", "b.example"));
    }
}
