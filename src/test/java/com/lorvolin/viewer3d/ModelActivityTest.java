/*
 * Robolectric tests of the model viewer screen, run with RecordingWebView in place of WebView so
 * every evaluated script is recorded and answered later on the main looper. Each test writes its
 * files under the emulated external storage and starts ModelActivity with the extras the picker
 * and the recent list send. It then fakes the page load. Finally it checks the asset page loaded,
 * the scripts run and their order, what the JavaScript bridge returns, the background colour and
 * the recent list.
 */
package com.lorvolin.viewer3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvolin.viewer3d.pojos.ItemRecent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ModelActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ModelActivity activity;

    @Before
    public void reset() {
        // The recorded scripts and the recent list's cached instance are both static, so they are
        // reset before each test to keep one test's entries out of the next.
        RecordingWebView.scripts.clear();
        ReflectionHelpers.setStaticField(ItemRecent.class, "mInstance", null);
    }

    /**
     * Creates parent folders so nested names such as "skins/steve.png" work. Returns the absolute
     * path the activity receives as an extra.
     */
    private String write(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file.getAbsolutePath();
    }

    /**
     * No real page loads under Robolectric, so onPageFinished is called by hand with the last
     * loaded URL after checking the chosen WebView is visible. Idling then runs the script
     * callbacks that the shadow posted.
     */
    private WebView open(Intent intent, int view) {
        activity = Robolectric.buildActivity(ModelActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(view);
        assertEquals(View.VISIBLE, webView.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        return webView;
    }

    /**
     * Builds the same extras a picker result carries: the main path, its file name as "name", a
     * type and an ArrayList of companion files, which may be empty. In these tests type 0 opens
     * the object page and type 1 the skin page.
     */
    private Intent item(String fileMain, int type, String... files) {
        return new Intent(app, ModelActivity.class).putExtra("fileMain", fileMain)
                .putExtra("name", new File(fileMain).getName()).putExtra("type", type)
                .putExtra("files", new ArrayList<>(Arrays.asList(files)));
    }

    /**
     * Calls a no-argument method on the object registered under the JavaScript name "AA", as the
     * page script would.
     */
    private Object bridge(WebView view, String method) {
        return ReflectionHelpers.callInstanceMethod(shadowOf(view).getJavascriptInterface("AA"), method);
    }

    private int loading() {
        return activity.findViewById(R.id.loading3d).getVisibility();
    }

    @Test
    public void objIsServedToThePageAndGoesToRecent() throws Exception {
        String obj = write("model.obj", "v 0 0 0\r\nf 1 1 1");
        WebView view = open(item(obj, 0, write("model.mtl", "newmtl a"), write("wood.png", "\1\2\3")), R.id.object3dView);
        assertEquals("file:///android_asset/objects/index.html", shadowOf(view).getLastLoadedUrl());
        // For OBJ, gestures are enabled first, then the material load, then select(). The list
        // order is the order of evaluateJavascript calls.
        assertEquals(Arrays.asList("enableGesture();", "loadMaterial();", "select();"), RecordingWebView.scripts);
        // The "\r\n" line endings come back as "\n", with a newline added after the last line.
        assertEquals("v 0 0 0\nf 1 1 1\n", bridge(view, "getFile"));
        assertEquals("newmtl a\n", bridge(view, "getMTLFile"));
        assertEquals("data:image/png;base64,AQID%0A", bridge(view, "getTexture"));

        // The loading overlay stays visible until the page calls onAdding. Only after that call
        // and an idle is it gone and the model placed at position 0 of the recent list.
        assertEquals(View.VISIBLE, loading());
        bridge(view, "onAdding");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading());
        assertEquals(obj, ItemRecent.getInstance(app).get(0).getFileMain());
        // With no saved "color" preference the background is expected white.
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.backgroundModel).getBackground()).getColor());

        activity.findViewById(R.id.finishModel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void glbIsServedAsADataUrlOnTheSavedBackground() throws Exception {
        // A colour saved under "color" in the "DATA" preferences before launch is expected on both
        // the model background and the status bar.
        app.getSharedPreferences("DATA", 0).edit().putInt("color", 0xff102030).commit();
        WebView view = open(item(write("scene.glb", "glTF"), 0), R.id.object3dView);
        // A .glb file skips the material step: only gestures and glb() run, and the file is served
        // as an octet-binary data URL.
        assertEquals(Arrays.asList("enableGesture();", "glb();"), RecordingWebView.scripts);
        assertEquals("data:application/octet-binary;base64,Z2xURg==\n", bridge(view, "getGLBFile"));
        assertEquals(0xff102030, ((ColorDrawable) activity.findViewById(R.id.backgroundModel).getBackground()).getColor());
        assertEquals(0xff102030, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void skinIsReadThroughTheFileProviderThenGesturesGoOn() throws Exception {
        // write leaves the file empty. It is then overwritten with a real 64×64 PNG so the skin
        // image can be decoded.
        File skin = new File(write("skins/steve.png", ""));
        try (FileOutputStream out = new FileOutputStream(skin)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebView view = open(item(skin.getAbsolutePath(), 1), R.id.character3dView);
        assertEquals("file:///android_asset/characters/index.html", shadowOf(view).getLastLoadedUrl());
        // For a skin, the first script hands the image to skinViewer.loadSkin as a PNG data URL,
        // and enableGesture() comes second. Unlike the OBJ case, the loading overlay is gone
        // without any bridge call.
        assertTrue(RecordingWebView.scripts.get(0).startsWith("skinViewer.loadSkin('data:image/png;base64,iVBOR"));
        assertEquals("enableGesture();", RecordingWebView.scripts.get(1));
        assertEquals(View.GONE, loading());
    }

    @Test
    public void shapesTabOpensTheCubeAndThePyramid() {
        // Shapes are opened from the second tab of MainActivity. Each row's intent carries
        // "typeShape" equal to its position: 0 for the cube, 1 for the pyramid.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.contentData)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView shapes = main.findViewById(R.id.shapesRecycler);
        String[] scripts = {"cube();", "pyramid();"};
        for (int i = 0; i < 2; i++) {
            shapes.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(i, intent.getIntExtra("typeShape", -1));
            // Scripts are cleared per shape so each assertion sees only that launch's scripts.
            RecordingWebView.scripts.clear();
            open(intent, R.id.object3dView);
            assertEquals(Arrays.asList("enableGesture();", scripts[i]), RecordingWebView.scripts);
        }
        // Built-in shapes are not expected to be added to the recent list.
        assertTrue(ItemRecent.isEmpty(app));
    }

    @Test
    public void withoutExtrasTheScreenCloses() {
        // With no extras at all, the activity is expected to finish during setup.
        activity = Robolectric.buildActivity(ModelActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
