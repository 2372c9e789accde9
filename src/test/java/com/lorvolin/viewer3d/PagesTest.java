/*
 * Checks that each of the two packaged asset pages, "objects" and "characters", names exactly the
 * expected scripts in the expected order. Each named script must also exist as a non-empty asset
 * beside its page.
 */
package com.lorvolin.viewer3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();

    private List<String> packagedScripts(String page) throws Exception {
        // The "\A" delimiter makes Scanner return the whole file as one token.
        String html = new Scanner(assets.open(page + "/index.html")).useDelimiter("\\A").next();
        List<String> scripts = new ArrayList<>();
        // Only double-quoted src values directly after "<script " are matched, so scripts
        // referenced any other way are neither listed nor checked.
        for (Matcher script = Pattern.compile("<script src=\"([^\"]+)\"").matcher(html); script.find(); ) {
            try (InputStream in = assets.open(page + "/" + script.group(1))) {
                // read() returns -1 on an empty stream, so an empty script fails here; assets.open
                // throws if the file is absent.
                assertTrue(in.read() != -1);
            }
            scripts.add(script.group(1));
        }
        return scripts;
    }

    @Test
    public void bothPagesShipWithEveryScriptTheyName() throws Exception {
        assertEquals(Arrays.asList("three.min.js", "OBJLoader.js", "MTLLoader.js", "GLTFLoader.js", "OrbitControls.js"),
                packagedScripts("objects"));
        assertEquals(Arrays.asList("skinview3d.bundle.js"), packagedScripts("characters"));
    }
}
