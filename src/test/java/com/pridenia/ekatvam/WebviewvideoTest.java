/*
 * Checks Webviewvideo under Robolectric. With a "url" extra, the screen must load that URL with
 * JavaScript on and the secure window flag set. When the page finishes, it must send one down and
 * one up touch at the WebView's centre and then consume any later touches. Without the extra, the
 * WebView loads the empty string.
 */
package com.pridenia.ekatvam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewvideoTest {
    @Test
    public void loadsTheUrlThenTapsItsCentreOnceAndIgnoresTouches() {
        // Only the string is compared, so no file needs to exist at this path.
        String url = "file:///storage/intro.mp4";
        Webviewvideo activity = Robolectric.buildActivity(Webviewvideo.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView webView = activity.webView;
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // the WebView fills the screen; Robolectric's WebView doesn't lay itself out
        webView.setRight(200);
        webView.setBottom(100);
        List<MotionEvent> touches = new ArrayList<>();
        // Each event is copied with obtain, because a dispatched MotionEvent may be recycled once
        // dispatch ends.
        webView.setOnTouchListener((v, event) -> touches.add(MotionEvent.obtain(event)));
        // Robolectric's WebView loads nothing, so the page-finished callback is called directly to
        // start the tap.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(2, touches.size());
        assertEquals(MotionEvent.ACTION_DOWN, touches.get(0).getAction());
        assertEquals(MotionEvent.ACTION_UP, touches.get(1).getAction());
        assertEquals(100, touches.get(0).getX(), 0);
        assertEquals(50, touches.get(0).getY(), 0);

        // later touches are consumed
        assertTrue(webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(2, touches.size());
    }

    @Test
    public void withoutAUrlItLoadsTheEmptyDefault() {
        Webviewvideo activity = Robolectric.buildActivity(Webviewvideo.class).setup().get();
        // Without the extra the screen is expected to load the empty string.
        assertEquals("", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
