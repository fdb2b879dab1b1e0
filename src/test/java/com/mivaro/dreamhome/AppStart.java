/*
 * Walks the app's screens in one Robolectric test. prepareHost first grants the requested
 * permissions, fakes media lengths and binds the update service. The launcher intent is then
 * resolved to an activity class, which is built and set up. Each screen gets its started services
 * run, its surfaces created and six seconds of main-looper time before its texts and picture are
 * recorded. The activity that screen started becomes the next intent. A shared server and one ad
 * entry are set up statically, before start() runs.
 */
package com.mivaro.dreamhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.dreamhome.base.update.UpdateService;
import com.mivaro.stub.server.AppRoutes;
import com.mivaro.stub.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command: starts the stand-in server, points the app at it, lets Robolectric create the
 * real Application and the launcher activity from the manifest, and follows the screens the app
 * opens, printing each one's visible texts and writing a screenshot under target/screens/.
 * Run it with {@code mvn -B -ntp test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Created as the class loads, so the server is up before start() runs.
     */
    static final StandInServer SERVER = StandInServer.startAll();

    static {
        AppRoutes.ADS.add(AppRoutes.ad(SERVER, "welcome", SERVER.baseUrl() + "welcome.htm"));
    }

    @Test
    public void start() throws Exception {
        prepareHost();
        // The first screen is whatever the manifest marks as the launcher activity within the
        // app's own package.
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Follows at most 10 screens, which also ends screens that keep opening each other; it
        // stops sooner once a screen starts no activity.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(next, 0);
            if (found.isEmpty()) {
                System.out.println("[start] no screen answers " + next);
                return;
            }
            Class<? extends Activity> type;
            try {
                // The first matching activity is used; if its class cannot be loaded, the walk
                // ends with a note instead of failing.
                type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] " + next.getAction() + " launched; its screen is not built: " + e.getMessage());
                return;
            }
            // setup() runs create, start, postCreate, resume and visible, so the window is laid
            // out before the steps below.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs these before the looper idles, so work they post is handled by the idle below.
            runStartedServices(activity);
            createSurfaces(activity.getWindow().getDecorView());
            // Moves the main looper's clock six seconds ahead, running delayed tasks such as
            // countdowns before the screen is recorded.
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
            show(screen, activity);
            // Takes the activity this screen started; null ends the walk.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * The user grants what the app asks for; the host plays media; Robolectric creates no service on
     * bind: hand it the app's.
     */
    private static void prepareHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, read back through the package manager.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the host's media player plays any source for two seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // One created instance; its binder is returned to any bindService call for this component.
        Service update = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
                update.onBind(null));
    }

    /** The host's display: each surface view's surface is created, as a screen would. */
    private static void createSurfaces(View view) {
        // Every callback registered on the surface view's fake holder gets surfaceCreated, as a
        // real display would trigger it.
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            // Other view groups are searched depth-first for surface views at any level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Robolectric records started services without running them: the host runs them here. */
    private static void runStartedServices(Activity activity) throws Exception {
        // Each getNextStartedService call takes one recorded intent off the queue, so the loop
        // ends once all are run.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            System.out.println("[start] service " + type.getName());
            // create() and then startCommand with flags 0 and start id 1, as for a first start.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[start] screen " + screen + ": " + activity.getClass().getName() + texts);
        // createBitmap rejects a zero width or height, so a screen that was never measured is only
        // listed, without a picture.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // E.g. screen 2 showing a SettingActivity is saved as
            // target/screens/2-SettingActivity.png.
            File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            // Creates target/screens on first use, relative to the working directory.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the others are joined with " | ", so a line reads e.g.
        // "[start] screen 1: <class> | Skip | 5".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
