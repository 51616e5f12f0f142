package at.taltetra.unterwegs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.os.IBinder;

import app.core.TalnolorBaseActivity;
import de.talnolor.navigation.NavigationService;
import de.talnolor.utils.ScratchCanvas;
import app.core.TutorialDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the system would, under Robolectric (its host here): the Application
 * from the manifest, the stub servers on loopback, then the launcher activity or the one given by
 * -Dstart.activity, -Dstart.action, -Dstart.data and -Dstart.extras (key=value,key=value). Prints the
 * visible screen and writes target/start.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

    /** Before the Application: the app's start-up already talks to the servers. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
        stubs.renderer.MapsRendererStandIn.install();
    }

    @Test
    public void start() throws Exception {
        StubServer.ensureRunning();
        // installed with its permissions granted, as an installer may do (adb install -g)
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        intent.setComponent(new ComponentName("at.taltetra.unterwegs",
                System.getProperty("start.activity", UnterwegsActivity.class.getName())));
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Activity activity = launch(intent);
        // the system starts what the app starts in its own package
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
                break;
            }
            activity = launch(next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen of " + activity.getClass().getName());
        print(root, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), 0);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ReflectiveOperationException, InterruptedException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        bindServices();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity, Integer.getInteger("start.wait", 100));
        return activity;
    }

    /**
     * Runs the main looper while the start-up tasks finish off the main thread, answering as a
     * user does: allows what the start-up permission request asks for and closes the tutorial of
     * the first start. Stops once a TalnolorApp shows its first screen (then lets it load a bit).
     */
    /**
     * Before an activity of the app starts in a test: the system binds the app's own services
     * (NavigationService answers with its binder), and the scratch canvas of GraphicUtils gets a
     * live native canvas (see ScratchCanvas).
     */
    public static void bindServices() throws ReflectiveOperationException {
        ScratchCanvas.renew();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NavigationService.class);
        IBinder binder = Robolectric.buildService(NavigationService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    private static ShadowActivity.PermissionsRequest answered;

    public static void settle(Activity activity, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof TutorialDialog && dialog.isShowing()) {
                dialog.findViewById(de.talnolor.android.R.id.text_tutorial_close).performClick();
            }
            if (activity instanceof TalnolorBaseActivity && ((TalnolorBaseActivity) activity).started.get()
                    && ((TalnolorBaseActivity) activity).getNavigation().findMainScreen() != null) {
                rounds = Math.min(rounds, i + 10);
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
