/*
 * Checks the manifest against the build, using Robolectric's PackageManager. The first test walks
 * the main sources, loads each class named by a file, and looks up every concrete Activity and
 * Service. It collects the names the manager does not know, so a single run reports all undeclared
 * components. The second test resolves the room links the share screens build and checks that they
 * open LiveCenterActivity.
 */
package com.sellelio.login.v1.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sellelio.base.config.AppConfig;
import com.sellelio.live.ui.common.LiveCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** What a device starts only when the manifest declares it: every screen and service of the build, a shared room's link. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void everyActivityAndServiceOfTheBuildIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The path is relative to the working directory in which the tests run. A missing
        // directory makes Files.walk throw, which fails the test.
        Path sources = Paths.get("target/src-main");
        List<String> undeclared = new ArrayList<>();
        int checked = 0;
        try (Stream<Path> files = Files.walk(sources)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // For example, com/sellelio/main/ui/MainActivity.kt, relative to the source root,
                // becomes com.sellelio.main.ui.MainActivity once its extension is stripped and
                // each '/' becomes '.'.
                String name = sources.relativize(file).toString().replaceAll("\\.(kt|java)$", "").replace('/', '.');
                Class<?> type;
                try {
                    // Passing false loads the class without running its static initialisers, so
                    // app code does not execute merely because it is scanned.
                    type = Class.forName(name, false, getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue; // a file of top-level functions, or one named apart from its class
                }
                // Abstract classes are base screens that are never started themselves, so they
                // need no manifest entry.
                if (Modifier.isAbstract(type.getModifiers())) continue;
                ComponentName component = new ComponentName(app, type);
                try {
                    if (Activity.class.isAssignableFrom(type)) {
                        // The count goes up before the lookup, so undeclared components still
                        // count as checked.
                        checked++;
                        pm.getActivityInfo(component, 0);
                    } else if (Service.class.isAssignableFrom(type)) {
                        checked++;
                        pm.getServiceInfo(component, 0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    undeclared.add(name);
                }
            }
        }
        // This guards the empty-list assertion. If the walk found no classes, nothing would be
        // undeclared and that assertion would pass trivially.
        assertTrue(checked > 100);
        assertEquals("not in the manifest", new ArrayList<String>(), undeclared);
    }

    @Test
    public void sharedRoomLinkOpensTheRoomDetailPage() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String room : new String[] {"alive/7", "meeting/8"}) {
            // Both a live room and a meeting room link must resolve. Passing the link as the
            // assertion message names the one that failed.
            String link = AppConfig.getShareURL() + "share/" + room; // as the share screens build it
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo info = pm.resolveActivity(view, 0);
            assertEquals(link, LiveCenterActivity.class.getName(), info.activityInfo.name);
        }
    }
}
