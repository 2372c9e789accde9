/*
 * Shows a 3D model or a built-in shape in a WebView running a bundled HTML page, which can pull
 * file data back through a Java bridge. Each public loader records a source (a File, a content Uri
 * or a geometry code) and a gesture flag, loads the page and fires onStart. When the page
 * finishes, the gesture state is pushed first; then, depending on geometry, the page is told to
 * load materials and the model, a cube or a pyramid. The bridge registered as AA serves model,
 * material and texture data and forwards completion and position reports to the listeners.
 */
package com.lorvolin.viewer3d.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvolin.viewer3d.interfaces.OnCompleteInit3d;
import com.lorvolin.viewer3d.interfaces.OnPosition3d;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class Object3dView extends WebView
{

    private boolean enableGesture = false;
    /**
     * Each loadObject overload sets one of fileFromFile and file and clears the other.
     */
    private File fileFromFile;
    private Uri file;
    /**
     * Set only by the loadMaterial overloads that take arguments; bridge reads consume and close
     * these streams.
     */
    private InputStream fileMaterial;
    private InputStream fileTexture;
    // -1 personalizado, 0 Cubo, 1 Pyramide
    private int geometry = -1;
    private OnPosition3d listenerPositions;
    private OnCompleteInit3d listener;
    /**
     * When set, it receives every touch event in place of the WebView's own handling.
     */
    private View.OnTouchListener ontouch;

    public Object3dView(Context context) {
        super(context);
        init();
    }

    public Object3dView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Object3dView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Object3dView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setListener(OnCompleteInit3d listener) {
        this.listener = listener;
    }
    public void setListenerPositions(OnPosition3d listenerPositions) {
        this.listenerPositions = listenerPositions;
    }
    /**
     * Blanks the page; the stored sources, streams, geometry and gesture flag stay as they are.
     */
    public void reset() {
        loadUrl("about:blank");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setInitialScale(1);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("Object3dView", consoleMessage.message());
                return true;
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Gesture state is pushed before any content call, using the flag set by the
                    // loader that started this page load.
                    if (enableGesture) {
                        enableGesture();
                    } else {
                        disableGesture();
                    }

                    // -1 means a user file, with materials loaded before the model; 0 and 1 pick
                    // the built-in shapes; any other value loads nothing.
                    if (geometry == -1) {
                        loadMaterial();
                        loadObject();
                    } else if (geometry == 0) {
                        loadCubeO();
                    } else if (geometry == 1) {
                        loadPyramidO();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Registered during construction, before any loadUrl, so every page load can reach the
        // bridge as AA; calls into it arrive on a thread other than the UI thread.
        addJavascriptInterface(new Object3dInterface(this), "AA");
    }

    private void loadPyramidO() {
        evaluateJavascript("pyramid();", resultValue -> {

        });
    }

    private void loadCubeO() {
        evaluateJavascript("cube();", resultValue -> {

        });
    }

    private void loadMaterial() {
        // The page is only asked to load a material when both streams are present; otherwise this
        // step is skipped.
        if (fileMaterial != null && fileTexture != null) {
            evaluateJavascript("loadMaterial();", resultValue -> {

            });
        }
    }

    /**
     * Any path containing ".mtl" becomes the material stream and every other path the texture, so
     * {"a.mtl", "a.png"} fills both. A later path of the same kind closes and replaces the earlier
     * stream. A missing file ends the loop and keeps the earlier assignments; a null array does
     * nothing.
     */
    public void loadMaterial(String[] strings) {
        if (strings != null) {
            try {
                for (String s : strings) {
                    if (s.contains(".mtl")) {
                        if (fileMaterial != null) fileMaterial.close();
                        fileMaterial = new FileInputStream(s);
                    } else {
                        if (fileTexture != null) fileTexture.close();
                        fileTexture = new FileInputStream(s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first URI opens the material stream and the second the texture stream, each closing any
     * stream it replaces; a failure is printed and stops at that step.
     */
    public void loadMaterial(Uri uriMTL, Uri uriOBJ) {
        try {
            if (fileMaterial != null) fileMaterial.close();
            fileMaterial = getContext().getContentResolver().openInputStream(uriMTL);
            if (fileTexture != null) fileTexture.close();
            fileTexture = getContext().getContentResolver().openInputStream(uriOBJ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the text with "\n" after each line, so CRLF becomes LF and a final newline is
     * always present. The stream is consumed and closed. A null stream or a read error returns "".
     */
    private String readFileToText(InputStream file) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(file))) {

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    public void getPositions() {
        evaluateJavascript("getPositions();", resultValue -> {

        });
    }
    /**
     * Copies until read() returns 0 or -1, then Base64- and URL-encodes the bytes. The stream is
     * consumed and closed, so a second call on the same stream yields no data.
     */
    private String readFileToBase64(InputStream fileX) {
        try (fileX) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = fileX.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
            output.flush();

            return URLEncoder.encode(Base64.encodeToString(output.toByteArray(), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private void loadObject() {
        // Nothing is requested when neither source is set, for example on a fresh view after
        // loadCube.
        if (file != null || fileFromFile != null) {
            try {
                // A name containing ".g" is handed to the page through glb(); any other name goes
                // through select().
                if (isGlb()) {
                    Log.i("Object3dView", "GLB File");
                    evaluateJavascript("glb();", resultValue -> {

                    });
                } else {
                    evaluateJavascript("select();", resultValue -> {

                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadCube() {
        geometry = 0;
        enableGesture = true;
        this.loadUrl("file:///android_asset/objects/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }

    public void loadPyramid() {
        geometry = 1;
        enableGesture = true;
        this.loadUrl("file:///android_asset/objects/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }


    /**
     * The integers are written straight into the script, so (10, -20, 0) runs setPosition(10, -20,
     * 0);.
     */
    public void setPosition(int rx, int ry, int rz) {
        evaluateJavascript("setPosition(" + rx + ", " + ry + ", " + rz + ");", resultValue -> {

        });
    }
    public void setTouch(OnTouchListener listener) {
        ontouch = listener;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A set listener receives every event and its result is returned; super.onTouchEvent is
        // then skipped, so the WebView does its own touch handling only when no listener is set.
        if (ontouch != null) {
            return ontouch.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces any Uri source with the file; the next onPageFinished picks GLB or text by the
     * file's name.
     */
    public void loadObject(File fileX, boolean enableGesture) {
        fileFromFile = fileX;
        file = null;

        this.enableGesture = enableGesture;
        this.loadUrl("file:///android_asset/objects/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }

    @SuppressLint("Recycle")
    public void loadObject(File fileX) {
        fileFromFile = fileX;
        file = null;

        enableGesture = false;
        this.loadUrl("file:///android_asset/objects/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * The Uri must stay readable, because the bridge reopens it on each read and isGlb queries it
     * for its name.
     */
    @SuppressLint("Recycle")
    public void loadObject(Uri uri) {
        fileFromFile = null;
        file = uri;

        enableGesture = false;
        this.loadUrl("file:///android_asset/objects/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * For a Uri the content resolver is queried for OpenableColumns.DISPLAY_NAME; for a File its
     * own name is used. Any name containing ".g" counts, so "car.glb" and "car.gltf" match and
     * "car.obj" does not; a null cursor gives false.
     */
    private boolean isGlb() {

        if (fileFromFile == null) {
            Cursor cursor = getContext().getContentResolver().query(file, null, null, null, null);

            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();
                String name = cursor.getString(nameIndex);

                cursor.close();

                return name.contains(".g");
            }
        } else {
            return fileFromFile.getName().contains(".g");
        }

        return false;
    }

    @SuppressLint("Recycle")
    public void loadObject(Uri uri, boolean enableGesture) {
        file = uri;
        fileFromFile = null;

        this.enableGesture = enableGesture;
        this.loadUrl("file:///android_asset/objects/index.html");

        if (listener != null) {
            listener.onStart();
        }
    }
    public void enableGesture() {
        evaluateJavascript("enableGesture();", resultValue -> {

        });
    }
    public void disableGesture() {
        evaluateJavascript("disableGesture();", resultValue -> {

        });
    }



    private static class Object3dInterface
    {
        /**
         * The bridge holds the view so that its calls read the view's private sources and
         * listeners directly.
         */
        private final Object3dView object3dView;

        public Object3dInterface(Object3dView object3dView) {
            this.object3dView = object3dView;
        }

        @JavascriptInterface
        public String getTexture() {
            try {
                // Unlike getGLBFile, the Base64 text here is also URL-encoded; on a read failure
                // only the prefix is returned.
                return "data:image/png;base64," + object3dView.readFileToBase64(object3dView.fileTexture);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
        @JavascriptInterface
        public void onPositions(int rx, int ry, int rz) {
            if (object3dView.listenerPositions != null) {
                object3dView.listenerPositions.onPositions(rx, ry, rz);
            }
        }
        /**
         * onComplete is fired only from here, when the page calls in, and not by the Java-side
         * loaders.
         */
        @JavascriptInterface
        public void onAdding() {
            if (object3dView.listener != null) {
                object3dView.listener.onComplete();
            }
        }

        @JavascriptInterface
        public String getGLBFile() {
            // A fresh stream is opened on each call, from the Uri when one is set and otherwise
            // from the File, so the model can be read again; with neither set, an exception is
            // logged and "" is returned.
            try (InputStream file = object3dView.file != null ?
                        object3dView.getContext().getContentResolver().openInputStream(object3dView.file) : new FileInputStream(object3dView.fileFromFile)) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int size;
                while ((size = file.read(buffer)) > 0) {
                    output.write(buffer, 0, size);
                }
                output.flush();

                // Plain Base64 with line breaks, not URL-encoded.
                return "data:application/octet-binary;base64," + Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                Log.i("Object3dView", e.toString());
            }

            return "";
        }

        @JavascriptInterface
        public String getMTLFile() {
            try {
                // Consumes and closes the material stream, so a second call gets no data.
                return object3dView.readFileToText(object3dView.fileMaterial);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @JavascriptInterface
        public String getFile() {
            try {
                // Reopens the source on each call, using the File when no Uri is set, and returns
                // its text with LF line endings; an error is logged and "" is returned.
                if (object3dView.file == null) {
                    return object3dView.readFileToText(new FileInputStream(object3dView.fileFromFile));
                } else {
                    return object3dView.readFileToText(object3dView.getContext().getContentResolver().openInputStream(object3dView.file));
                }
            } catch (Exception e) {

                Log.e("Object3dview", e.toString());
            }

            return "";
        }
    }
}
