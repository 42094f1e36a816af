/*
 * Shows the page at the URL passed in the "url" extra inside a WebView, with JavaScript enabled
 * and screenshots blocked. When a page finishes loading, the WebViewClient dispatches a synthetic
 * tap at the view's centre. It then installs a touch listener that consumes every later touch, so
 * the page no longer reacts to the user's touches.
 */
package com.pridenia.ekatvam;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class Webviewvideo extends AppCompatActivity {
    public String url="";
    public WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewvideo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Intent intent = getIntent();
        // Without the extra, url keeps its initial value. Only the assignment depends on the
        // extra, and the WebView setup below runs either way.
        if(intent.hasExtra("url"))
            url = intent.getStringExtra("url");
            webView = findViewById(R.id.webview_video);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.loadUrl(url);
            // onPageFinished runs for every page that completes, so each load repeats the tap and
            // re-installs the listener.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    long downTime = SystemClock.uptimeMillis();
                    // The press lasts from downTime until 100 ms later, and the release is sent 2
                    // ms after that.
                    long eventTime = downTime + 100;
                    // The centre point is the view's offset plus half its size. For example, left
                    // 0 and width 1080 give x = 540.
                    float x = view.getLeft() + (view.getWidth() / 2);
                    float y = view.getTop() + (view.getHeight() / 2);
                    int metaState = 0;
                    // build a tap at the center of the view
                    MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, metaState);
                    // Set source of touch event as a pointer device
                    motionEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
                    MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime + 2, MotionEvent.ACTION_UP, x, y, metaState);
                    // Set source of touch event as a pointer device
                    motionEvent2.setSource(InputDevice.SOURCE_CLASS_POINTER);
                    // Dispatch touch event to view
                    view.dispatchTouchEvent(motionEvent);
                    view.dispatchTouchEvent(motionEvent2);
                    // Returning true marks each touch as handled, so the WebView no longer
                    // receives user touches after the synthetic tap.
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            });
    }
}
