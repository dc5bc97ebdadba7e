/*
 * Checks that WorkStation.dispatch runs work on a thread other than the main looper's, and that
 * runOnUiThread called from that thread only queues work on the main looper. The latch waits for
 * the background task to finish. ran[1] stays null until the paused main looper is idled, and
 * after that the posted runnable must have run on the main thread.
 */
package com.zendarel.game.tvsdk.core;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkStationTest {

    @Test
    public void dispatchRunsOffUiThreadAndPostsBackToIt() throws Exception {
        // Array slots let the anonymous runnables record their threads, since those runnables can
        // only capture final locals.
        final Thread[] ran = new Thread[2];
        final CountDownLatch dispatched = new CountDownLatch(1);
        WorkStation.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                ran[0] = Thread.currentThread();
                WorkStation.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ran[1] = Thread.currentThread();
                    }
                });
                dispatched.countDown();
            }
        });
        assertTrue(dispatched.await(10, TimeUnit.SECONDS));
        assertNull(ran[1]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
        assertSame(Looper.getMainLooper().getThread(), ran[1]);
    }
}
