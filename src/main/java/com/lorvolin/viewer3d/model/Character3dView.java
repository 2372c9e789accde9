/*
 * Shows a skin image in a WebView by loading a bundled HTML page and handing it the image once the
 * page has loaded. Each public loadSkin overload stores a decoded Bitmap and a gesture flag, loads
 * the page and fires onStart. When the page finishes, the WebViewClient calls the private
 * loadSkin, which sends the image as a PNG data URL to skinViewer.loadSkin; that call's callback
 * fires onComplete and pushes the gesture state. The listener must be set before a load for
 * onStart to arrive. While gestures are off, a touch-down becomes a click.
 */
package com.lorvolin.viewer3d.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvolin.viewer3d.interfaces.OnCompleteInit3d;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
public class Character3dView extends WebView
{
    private Bitmap bitmap;
    /**
     * Read by onTouchEvent and again after the skin is sent; the overloads without a flag reset it
     * to false.
     */
    private boolean enableGesture = false;
    private OnCompleteInit3d listener;

    public Character3dView(Context context) {
        super(context);
        init();
    }

    public Character3dView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Character3dView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(OnCompleteInit3d listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off, ACTION_DOWN is consumed and reported through callOnClick, so a click
        // listener fires on press, while later events of the same touch still reach the WebView.
        if (!enableGesture && event.getAction() == MotionEvent.ACTION_DOWN) {
            callOnClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void init()
    {
        setBackgroundColor(Color.TRANSPARENT);
        setInitialScale(1);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("Character3dView", consoleMessage.message());
                return true;
            }
        });

        // The skin can only be sent once the page and its script exist, so sending is driven from
        // onPageFinished; an error is printed and onComplete is then not fired.
        setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    loadSkin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void enableGesture() {
        this.evaluateJavascript("enableGesture();", s -> {

        });
    }
    public void disableGesture() {
        this.evaluateJavascript("disableGesture();", s -> {

        });
    }

    private void loadSkin() throws UnsupportedEncodingException {
        // A null bitmap, including one BitmapFactory could not decode from a stream, sends
        // nothing, so onComplete never fires.
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
            // Base64.DEFAULT inserts a line break every 76 characters; URL-encoding turns those
            // breaks and the '+', '/' and '=' signs into percent escapes, so the text fits inside
            // the single-quoted JavaScript literal below.
            encodedImage = URLEncoder.encode(encodedImage, "UTF-8");
            Log.i("Character3dView", encodedImage);
            this.evaluateJavascript("skinViewer.loadSkin('data:image/png;base64," + encodedImage + "');", resultValue -> {
                if (listener != null) {
                    listener.onComplete();
                }
                if (enableGesture) {
                    enableGesture();
                } else {
                    disableGesture();
                }
            });
        }
    }



    public void loadSkin(Bitmap bitmap) {
        this.bitmap = bitmap;
        enableGesture = false;
        this.loadUrl("file:///android_asset/characters/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Decodes the stream without closing it, so the caller keeps ownership; gestures are reset to
     * off.
     */
    public void loadSkin(InputStream fileBitmap) {
        bitmap = BitmapFactory.decodeStream(fileBitmap);

        enableGesture = false;
        this.loadUrl("file:///android_asset/characters/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }

    public void loadSkin(Uri uri, boolean enableGesture) {
        // The stream is closed once decoding finishes; an unreadable URI is only printed, so no
        // page load and no onStart happen.
        try (InputStream inputStream = getContext().getContentResolver().openInputStream(uri)) {
            loadSkin(inputStream, enableGesture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadSkin(InputStream fileBitmap, boolean enableGesture) {
        bitmap = BitmapFactory.decodeStream(fileBitmap);

        this.enableGesture = enableGesture;
        this.loadUrl("file:///android_asset/characters/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }
    public void loadSkin(Bitmap bitmap, boolean enableGesture) {
        this.bitmap = bitmap;
        this.enableGesture = enableGesture;
        this.loadUrl("file:///android_asset/characters/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }

    public void down() {
        this.evaluateJavascript("down();", s -> {

        });
    }
    public void up() {
        this.evaluateJavascript("up();", s -> {

        });
    }
    /**
     * Blanks the page but keeps the stored bitmap and gesture flag.
     */
    public void reset() {
        this.loadUrl("about:blank");
    }

    public void right() {
        this.evaluateJavascript("right();", s -> {

        });
    }

    public void left() {
        this.evaluateJavascript("left();", s -> {

        });
    }

    public void state() {
        this.evaluateJavascript("state();", s -> {

        });
    }

}
