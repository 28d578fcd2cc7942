// Stand-in for the phone that runs the app, for the start command and the tests: it launches
// AndroidLauncher under Robolectric and plays the part of libGDX's GL thread (surface created and
// changed at 800x1280, one frame of 1/60 s at a time, frames from another thread while the
// activity pauses or is destroyed), and turns taps and the back key into Android input events.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.miravio.animalsmemory.AndroidLauncher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public class Phone {
    private static final long FRAME = 1_000_000_000L / 60;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    private final AndroidGraphics graphics;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0"
                    : method.getReturnType() == int.class ? 0 : null);
    private final Field lastFrameTime;
    private boolean foreground = true;

    /** Launches the app and runs its first frame. */
    public Phone() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().visible();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
        lastFrameTime.setAccessible(true);
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, 800, 1280);
        frame();
    }

    /** One frame, 1/60 s after the last. */
    public synchronized void frame() {
        try {
            lastFrameTime.setLong(graphics, System.nanoTime() - FRAME);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(gl);
        if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the seconds pass as frames. */
    public void waitSeconds(float seconds) {
        for (int i = Math.round(seconds * 60); i > 0; i--) frame();
    }

    /** A touch at screen pixel x,y, origin top-left; the next frame sees it. */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /** A tap at a point of the 800x1280 world, whose y grows upward. */
    public void tapWorld(float x, float y) {
        tap(x, 1280 - y);
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    public void pause() {
        if (foreground) withFrames(() -> controller.pause().stop());
        foreground = false;
    }

    public void resume() {
        if (!foreground) controller.start().resume();
        foreground = true;
        frame();
    }

    public void destroy() {
        pause();
        withFrames(() -> controller.destroy());
    }

    /** Runs a lifecycle step while another thread draws frames, as the GL thread would. */
    private void withFrames(Runnable step) {
        List<Throwable> failures = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        Thread pump = new Thread(() -> {
            while (!done.get()) {
                try {
                    frame();
                    Thread.sleep(2);
                } catch (Throwable e) {
                    failures.add(e);
                    return;
                }
            }
        });
        pump.start();
        step.run();
        done.set(true);
        try {
            pump.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (!failures.isEmpty()) throw new IllegalStateException(failures.get(0));
    }

    public Game game() {
        return (Game) activity.getApplicationListener();
    }

    public Screen screen() {
        return game().getScreen();
    }

    /** The activities the app started since the last call. */
    public List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) started.add(intent);
        return started;
    }
}
