package com.lorvolin.viewer3d;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps every script the app evaluates, in order, and answers each later on the main looper as a page does. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    static final List<String> scripts = new ArrayList<>();

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue("null"));
    }
}
