/*
 * Runs the SDK end to end on a Robolectric device. It sets a device ID, initialises NetManager
 * with the address from the log.url system property, logs a user in, and dispatches a click event
 * and a stay event to WorkStation's background thread. After a fixed wait it writes a small file,
 * hashes and validates it with AppUtils, checks two package names against one faked installed
 * package, and requests a normal-mode install. Each result is printed rather than asserted.
 */
import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.zendarel.game.tvsdk.TvGameManager;
import com.zendarel.game.tvsdk.core.AppUtils;
import com.zendarel.game.tvsdk.core.EventUploadTask;
import com.zendarel.game.tvsdk.core.NetManager;
import com.zendarel.game.tvsdk.core.WorkStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * A TV game app's use of Back end, with Robolectric as the TV box. Not part of `mvn test`; run it with
 * mvn -q test -Dtest=Example -Dlog.url=http://127.0.0.1:PORT/log
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-box");
        NetManager.init(app, "example-channel", System.getProperty("log.url"));
        TvGameManager.getInstance().setToken("example-token");

        WorkStation.getInstance().dispatch(new EventUploadTask(EventUploadTask.EVENT_TYPE_CLICK,
                "zone-home-1", "game", "game-101", "Racer", "0"));
        WorkStation.getInstance().dispatch(new EventUploadTask(EventUploadTask.EVENT_TYPE_STAY,
                "zone-detail-2", "game", "game-101", "Racer", "45"));
        // The uploads are queued asynchronously, so this sleep only gives them time to reach the
        // server before the next line reports them; nothing here confirms delivery.
        Thread.sleep(3000);
        System.out.println("events sent to " + System.getProperty("log.url"));

        File apk = new File(app.getCacheDir(), "racer.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("racer apk".getBytes("UTF-8"));
        out.close();
        String md5 = AppUtils.md5(apk);
        System.out.println("md5: " + md5);
        System.out.println("validateFile: " + AppUtils.validateFile(md5, apk));

        PackageInfo racer = new PackageInfo();
        racer.packageName = "com.example.racer";
        // Only racer is registered with the shadow package manager, so the first check should
        // print true and the second false.
        shadowOf(app.getPackageManager()).installPackage(racer);
        System.out.println("checkApkExist com.example.racer: " + AppUtils.checkApkExist(app, "com.example.racer"));
        System.out.println("checkApkExist com.example.chess: " + AppUtils.checkApkExist(app, "com.example.chess"));

        AppUtils.installApk(app, apk.getPath(), 0, "state-1");
        // Mode 0 is the normal install, which AppUtilsTest expects to start the system installer
        // activity; the shadow records that intent instead of launching anything.
        System.out.println("installApk mode 0 starts: " + shadowOf(app).getNextStartedActivity());
    }
}
