/*
 * Tests AppUtils's install, package lookup and MD5 checks on Robolectric. Each test gets a fresh
 * temp file holding the three bytes "apk". installApk is called with a wrapper context whose
 * startService only records the intent, so the silent-install path can be observed without a real
 * service. Activities and broadcasts still go to the application and are read back from its
 * shadow. tearDown resets the shared static NetManager.installMode so that a test which sets it
 * cannot change later ones.
 */
package com.zendarel.game.tvsdk.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> services = new ArrayList<>();
    // 盒子自带的静默安装服务
    private final Context box = new ContextWrapper(app) {
        @Override
        public ComponentName startService(Intent service) {
            services.add(service);
            return null;
        }
    };
    private File apk;

    @Before
    public void setUp() throws Exception {
        apk = File.createTempFile("game", ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("apk".getBytes("UTF-8"));
        out.close();
    }

    @After
    public void tearDown() {
        NetManager.installMode = 0;
        apk.delete();
    }

    private void assertInstallerStarted() {
        // Reads and removes the next recorded activity intent; the installer is expected as a VIEW
        // of the file URI with the package-archive MIME type.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void normalModeStartsSystemInstaller() {
        AppUtils.installApk(box, apk.getPath(), 0, "s1");
        assertInstallerStarted();
    }

    @Test
    public void refusedNormalInstallModeOneAndMissingFileStartNothing() {
        // The boolean overload with false, mode 1, and a missing file under both mode 0 and mode 2
        // must all leave no started activity and no service request.
        AppUtils.installApk(box, apk.getPath(), false, "s1");
        AppUtils.installApk(box, apk.getPath(), 1, "s1");
        AppUtils.installApk(box, apk.getPath() + ".gone", 0, "s1");
        AppUtils.installApk(box, apk.getPath() + ".gone", 2, "s1");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(services.isEmpty());
    }

    @Test
    public void silentModeFromNetManagerBroadcastsAndStartsBoxService() {
        // The boolean call with true takes its mode from NetManager.installMode, set to 2 here.
        // Silent install is then expected to broadcast the installing state carrying the state id,
        // and to ask the box service to install the file URI instead of opening an activity.
        NetManager.installMode = 2;
        AppUtils.installApk(box, apk.getPath(), true, "s7");
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppUtils.ACTION_STATE_CHANGED_INSTALLING, broadcast.getAction());
        assertEquals("s7", broadcast.getStringExtra(AppUtils.EXTRA_STATE_ID));
        assertEquals("com.android.SilenceInstall.Start", services.get(0).getAction());
        assertEquals(Uri.fromFile(apk), services.get(0).getData());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void silentModeOnB760HV2StartsSystemInstaller() {
        // On this model, mode 2 is expected to fall back to the system installer, with no
        // silent-install service request.
        ShadowBuild.setModel("B760HV2");
        AppUtils.installApk(box, apk.getPath(), 2, "s7");
        assertInstallerStarted();
        assertTrue(services.isEmpty());
    }

    @Test
    public void checkApkExistFindsInstalledPackagesOnly() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.racer";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(AppUtils.checkApkExist(app, "com.example.racer"));
        assertFalse(AppUtils.checkApkExist(app, "com.example.absent"));
        // An empty package name is expected to report not installed rather than throw.
        assertFalse(AppUtils.checkApkExist(app, ""));
    }

    @Test
    public void validateFileMatchesMd5InAnyCase() {
        // The expected digest is of the file's three bytes. validateFile must accept it in upper
        // case, reject a change in the last hex digit and reject an empty string.
        assertEquals("44b7d352026ef7177875a6cb619d638f", AppUtils.md5(apk));
        assertTrue(AppUtils.validateFile("44B7D352026EF7177875A6CB619D638F", apk));
        assertFalse(AppUtils.validateFile("44b7d352026ef7177875a6cb619d6380", apk));
        assertFalse(AppUtils.validateFile("", apk));
    }
}
