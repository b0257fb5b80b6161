/*
 * Stands in for the phone (device runner). Starts the app under Robolectric as Android would:
 * Robolectric creates the manifest's Application, then the launcher activity is launched. A
 * small loop on stdin lets a person use the app from the terminal, and the activities it starts
 * or finishes are kept on a stack the way the activity manager would. The phone also loads the
 * pages of WebViews, carries out downloads (DeviceServices), shows notifications, goes to the
 * home screen and opens links as another app would. Run: stubs/device/run
 */
package standin.device;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StubServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowPhoneStarts.class, Device.BackKey.class})
public class Device {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One activity on the stack, and where its result goes when it was started for one. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        boolean resumed;
        Activity caller;
        Intent request;
        int requestCode = -1;

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    /** Real time less the main looper's clock: the clock keeps up with real time. */
    private long clockOffset;
    /** Something was printed since the prompt. */
    private volatile boolean printed;
    private Activity shown;
    private int toastsSeen;
    /** The notifications printed already. */
    private final Map<Notification, Boolean> notificationsSeen = new IdentityHashMap<>();
    /** The app's running services, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    /** The home screen is shown: the app's activities stay stopped until one is launched. */
    private boolean background;

    @Test
    public void run() throws Exception {
        try {
            StubServer.start();
        } catch (IllegalStateException e) {
            if (!(e.getCause() instanceof java.net.BindException)) {
                throw e;
            }
            // A second device: the first one's server is already running.
            System.out.println("(the server is already running: this device uses it)");
        }
        app = RuntimeEnvironment.getApplication();
        // The person allows what the manifest asks for: Android's permission dialog can't show here.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The media player has no sound here: a clip plays for as long as its WAV header says (else a
        // second), then completes, or starts over when it loops. (Robolectric's own end of a looping
        // clip schedules the next end twice: the ends double each round and spin the CPU.)
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int length = clipLength(ReflectionHelpers.getField(source, "dataSource"));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(length, 0);
            info.events.clear();
            info.scheduleEventAtOffset(length, (player, shadow) -> {
                if (player.isLooping()) {
                    // From the start again; the player schedules the one next end.
                    ReflectionHelpers.setField(shadow, "startOffset", 0);
                    ReflectionHelpers.setField(shadow, "startTime", SystemClock.uptimeMillis());
                } else {
                    shadow.doStop();
                    shadow.invokeCompletionListener();
                }
            });
            return info;
        });
        // Frames (layout, animations) run as the clock reaches them, as on a phone, instead of
        // each one moving the clock on: a long animation plays through the waits.
        ShadowChoreographer.setPaused(true);
        // A view's animation (a fade, the pull-to-refresh circle's growth) runs as its view is drawn,
        // and the view hears its start and end, as on a phone, not through Robolectric's own runner.
        ShadowView.setUseRealViewAnimations(true);
        // The phone's camera folder holds two videos and pictures, for the album pickers.
        PhoneMedia.install();
        PhoneMedia.put(new java.io.File("stubs/device/media/holiday.mp4"));
        PhoneMedia.put(new java.io.File("stubs/device/media/street.mp4"));
        PhoneMedia.put(new java.io.File("stubs/device/media/portrait.jpg"));
        for (java.io.File picture : new java.io.File("stubs/device/gallery").listFiles()) {
            PhoneMedia.put(picture);
        }
        // A phone's back and front cameras.
        for (int facing : new int[]{android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK,
                android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
            camera.facing = facing;
            camera.orientation = facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, camera);
        }
        clockOffset = System.currentTimeMillis() - SystemClock.uptimeMillis();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            launch(launch, null, -1);
            follow();
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }

        boolean echo = System.console() == null;
        // The person types while the app runs on: the lines wait in a queue (empty: the input ended).
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String read; (read = in.readLine()) != null; ) {
                    lines.add(Optional.of(read));
                }
            } catch (java.io.IOException e) {
                // The input is gone: as at its end.
            }
            lines.add(Optional.empty());
        });
        reader.setDaemon(true);
        reader.start();
        // What shows meanwhile (a call, a toast, the server's log) is printed as it happens, and
        // the prompt again after it.
        PrintStream console = System.out;
        System.setOut(new PrintStream(new FilterOutputStream(console) {
            @Override
            public void write(int b) {
                printed = true;
                console.write(b);
            }
        }, true));
        while (true) {
            System.out.print("> ");
            System.out.flush();
            printed = false;
            Optional<String> next;
            // The phone's clock and main looper run on in real time while the person reads and
            // types, as a phone's do: a call rings as it is placed, timers fire when they are due.
            while ((next = lines.poll()) == null) {
                pass(50);
                if (printed) {
                    System.out.print("> ");
                    System.out.flush();
                    printed = false;
                }
            }
            if (!next.isPresent()) {
                return;
            }
            String line = next.get();
            if (echo) {
                System.out.println(line);
            }
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "views":
                        for (View root : windows()) {
                            print(root, "");
                        }
                        break;
                    case "tap":
                        tap(arg);
                        break;
                    case "type":
                        type(arg);
                        break;
                    case "enter":
                        enter(arg);
                        break;
                    case "hold":
                        hold(arg);
                        break;
                    case "back":
                        back();
                        break;
                    case "shot":
                        shot(arg);
                        break;
                    case "wait":
                        pass(arg.isEmpty() ? 2000 : Long.parseLong(arg));
                        break;
                    case "home":
                        home();
                        break;
                    case "app":
                        // The app's icon: a running app comes back as it was, else it starts.
                        background = false;
                        if (top() == null) {
                            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
                        }
                        break;
                    case "notification":
                        tapNotification(Integer.parseInt(arg));
                        break;
                    case "open":
                        open(arg);
                        break;
                    case "network":
                        network(arg);
                        break;
                    case "scroll":
                        scroll(arg);
                        break;
                    case "drag":
                        drag(arg);
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("commands: views | tap <id-name|text|link text> | type <id-name> <text...>"
                                + " | enter <id-name> | scroll <id-name> <dy px> | drag <id-name|text|class[n]> <dx px> [dy px] | hold <id-name|text> <ms> | back | shot <file.png>"
                                + " | wait [ms] | home | app | notification <n> | open <uri> | network <wifi|mobile|none> | quit");
                }
                follow();
            } catch (Throwable e) {
                // The app's own crash: show it and keep the device running.
                e.printStackTrace(System.out);
            }
        }
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Idles the main looper and carries out the activity starts and finishes it led to. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            // One frame's time, for the layout and drawing that the last command led to.
            ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
            changed = false;
            Entry top = top();
            // Every start the app made (the instrumentation records them all: an activity's, also a
            // finishing one's, the application's), also when the stack is empty.
            ShadowActivity.IntentForResult next = ReflectionHelpers.callInstanceMethod(Shadow.extract(
                    ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
                    "getNextStartedActivityForResult");
            if (next != null) {
                launch(next.intent, top == null ? null : top.activity(), next.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    remove(i);
                    changed = true;
                }
            }
            top = top();
            if (top != null && !top.resumed && !background) {
                top.controller.restart().resume();
                top.resumed = true;
                changed = true;
            }
            if (top != null) {
                for (View window : windows()) {
                    for (String page : DeviceServices.loadPages(window)) {
                        System.out.println("(page) " + page);
                        changed = true;
                    }
                }
            }
            changed |= runServices();
            for (File file : DeviceServices.completeDownloads(app)) {
                System.out.println("(download complete) " + file);
                changed = true;
            }
        }
        showToasts();
        Activity now = top() == null ? null : top().activity();
        if (now != shown) {
            shown = now;
            System.out.println("== " + (now == null ? "no activity left: the app is closed" : now.getClass().getName()));
        }
    }

    /** Starts and stops the app's services as it asks; true when one did. */
    private boolean runServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                // Another app's service (a share SDK's): it isn't installed on this phone.
                System.out.println("(no service on this device for " + intent + ")");
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    System.out.println("(no service on this device for " + intent + ")");
                    continue;
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
            ran = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                ran = true;
            }
        }
        return ran;
    }

    private void launch(Intent intent, Activity caller, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            // The system's permission dialog: the person allows what the app asks for.
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(names);
            int[] results = new int[names.length];
            System.out.println("(permissions allowed: " + String.join(", ", names) + ")");
            caller.onRequestPermissionsResult(requestCode, names, results);
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            System.out.println("(no activity on this device for " + intent + ")");
            return;
        }
        // The manifest's launch mode and the intent's flags, as the activity manager reads them.
        int flags = intent.getFlags();
        int mode = activityInfo(component).launchMode;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean singleTask = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        background = false;
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // A new task in place of the old one: its activities end first.
            while (!stack.isEmpty()) {
                remove(stack.size() - 1);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().getClass() != cls || stack.get(i).activity().isFinishing()) {
                continue;
            }
            // The running one: cleared to (CLEAR_TOP, singleTask), or on top for a single top.
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 && !singleTask && !(singleTop && i == stack.size() - 1)) {
                break;
            }
            while (stack.size() > i + 1) {
                remove(stack.size() - 1);
            }
            if (!singleTop && !singleTask) {
                // A standard one is made anew.
                remove(i);
                break;
            }
            // It gets the intent (onNewIntent); a shown one is paused for it.
            Entry running = stack.get(i);
            if (running.resumed) {
                running.controller.pause().newIntent(intent).resume();
            } else {
                running.controller.newIntent(intent);
            }
            return;
        }
        Entry top = top();
        if (top != null && top.resumed) {
            top.controller.pause();
        }
        Entry entry = new Entry();
        entry.controller = Robolectric.buildActivity(cls, intent);
        entry.caller = caller;
        entry.request = intent;
        entry.requestCode = requestCode;
        shadowOf(entry.activity()).setIsTaskRoot(stack.isEmpty());
        stack.add(entry);
        try {
            entry.controller.setup();
            entry.resumed = true;
        } catch (Throwable e) {
            // It crashed on its way up: it leaves the stack, and the one below comes back.
            stack.remove(entry);
            throw e;
        } finally {
            if (top != null && top.resumed) {
                top.controller.stop();
                top.resumed = false;
                // An activity the manifest keeps out of the history ends once another covers it.
                if ((activityInfo(top.activity()).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                    top.activity().finish();
                }
            }
        }
    }

    private ActivityInfo activityInfo(Activity activity) {
        return activityInfo(activity.getComponentName());
    }

    private ActivityInfo activityInfo(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new ActivityInfo();
        }
    }

    /**
     * Pauses, stops and destroys one activity, and hands its result back to its caller. One that
     * the system clears (not the app) ends as on a phone, without its finish().
     */
    private void remove(int index) {
        Entry entry = stack.remove(index);
        Activity activity = entry.activity();
        ReflectionHelpers.setField(activity, "mFinished", true);
        if (entry.resumed) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
        if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isDestroyed()) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(entry.caller).receiveResult(entry.request, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /** The top activity's window, then the windows shown above it (dialogs, popups). */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (top() == null) {
            return windows;
        }
        View decor = top().activity().getWindow().getDecorView();
        windows.add(decor);
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        int at = all.indexOf(decor);
        for (int i = 0; at >= 0 && i < all.size(); i++) {
            // The windows opened after it, and its own dialogs that opened before it showed (a
            // dialog shown while the activity starts): on a phone these stay above it too.
            boolean own = all.get(i).getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) all.get(i).getLayoutParams()).token == top().activity().getActivityToken();
            if (i != at && (i > at || own) && all.get(i).getVisibility() == View.VISIBLE) {
                windows.add(all.get(i));
            }
        }
        return windows;
    }

    /** A WAV file's length in ms (data size / byte rate), or a second for anything else. */
    private static int clipLength(String path) {
        byte[] header = new byte[44];
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            if (in.read(header) == 44 && new String(header, 0, 4, "US-ASCII").equals("RIFF")) {
                java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                return (int) (wav.getInt(40) * 1000L / Math.max(wav.getInt(28), 1));
            }
        } catch (java.io.IOException e) {
            // Not a file: a second.
        }
        return 1000;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (view instanceof WebView && DeviceServices.title((WebView) view) != null) {
            line.append(" page \"").append(DeviceServices.title((WebView) view)).append('"');
            line.append("\n").append(indent).append("  text \"").append(DeviceServices.text((WebView) view)).append('"');
            for (String[] link : DeviceServices.links((WebView) view)) {
                line.append("\n").append(indent).append("  link \"").append(link[0]).append("\" -> ").append(link[1]);
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        int visibility = view.getVisibility();
        line.append(visibility == View.VISIBLE ? "" : visibility == View.INVISIBLE ? " invisible" : " gone");
        line.append(view.isEnabled() ? "" : " disabled");
        System.out.println(line);
        if (view instanceof ViewGroup && visibility != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The view with that id name, else the one showing that text: of the views a person sees, the
     * one on top (top window first, a later child above an earlier one); else a hidden one by id.
     */
    private View find(String key, boolean byText) {
        List<View> windows = windows();
        for (boolean shownOnly : new boolean[]{true, false}) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                View found = find(windows.get(i), key, byText, shownOnly || byText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String key, boolean byText, boolean shownOnly) {
        // Shown: visible, and on the screen (not on a pager's page beside the one in view).
        if ((!shownOnly || view.isShown() && view.getGlobalVisibleRect(new Rect())) && (byText ? view instanceof TextView
                && key.equals(((TextView) view).getText().toString()) : key.equals(idName(view)))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), key, byText, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on a link within a shown text (a ClickableSpan whose words are the key). */
    private static boolean tapSpan(View view, String key) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (key.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapSpan(((ViewGroup) view).getChildAt(i), key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void tap(String key) {
        View view = find(key, false);
        if (view == null) {
            view = find(key, true);
        }
        if (view == null) {
            for (View window : windows()) {
                if (DeviceServices.tapLink(window, key) || tapSpan(window, key)) {
                    return;
                }
            }
            System.out.println("(no view " + key + ")");
            return;
        }
        // A finger on a plain label lands on the clickable view that holds it.
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!target.isClickable()) {
            // Nothing clickable holds it: the finger lands on what is drawn at its middle (the
            // picture a banner shows).
            long down = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN,
                    view.getWidth() / 2f, view.getHeight() / 2f, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP,
                    view.getWidth() / 2f, view.getHeight() / 2f, 0));
            return;
        }
        if (!target.isEnabled()) {
            // A disabled button takes no tap.
            System.out.println("(" + key + " is disabled)");
            return;
        }
        target.performClick();
    }

    /** A finger held on a view for a while, e.g. a hold-to-talk button, then lifted. */
    private void hold(String arg) throws InterruptedException {
        String[] words = arg.split("\\s+", 2);
        View found = find(words[0], false);
        if (found == null) {
            found = find(words[0], true);
        }
        if (found == null) {
            System.out.println("(no view " + words[0] + ")");
            return;
        }
        // A finger on a plain label holds the view that holds it, e.g. a list row.
        View view = found;
        while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view = view.isClickable() || view.isLongClickable() ? view : found;
        long down = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        pass(words.length > 1 ? Long.parseLong(words[1]) : 2000);
        long up = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private void type(String arg) {
        String[] words = arg.split("\\s+", 2);
        View view = find(words[0], false);
        if (!(view instanceof EditText)) {
            System.out.println("(no EditText " + words[0] + ")");
            return;
        }
        view.requestFocus();
        ((EditText) view).setText(words.length > 1 ? words[1] : "");
    }

    /** The keyboard's action key (search, send, done...) in that text field. */
    private void enter(String key) {
        View view = find(key, false);
        if (!(view instanceof EditText)) {
            System.out.println("(no EditText " + key + ")");
            return;
        }
        EditText text = (EditText) view;
        text.onEditorAction(text.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /**
     * A finger moving a list or scroll view by dy pixels (negative: back up, or a pull at the top):
     * strokes of a third of its height through its window, so the layouts that hold it (pull to
     * refresh, load more at the bottom) get the finger as on a phone. It rests before it lifts.
     */
    private void scroll(String arg) {
        String[] words = arg.split("\\s+");
        View view = find(words[0], false);
        if (view == null || words.length < 2) {
            System.out.println("(no view " + words[0] + ", or no distance)");
            return;
        }
        // The finger lands on the part of the view that shows (a list taller than the screen).
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        int[] inWindow = new int[2];
        int[] onScreen = new int[2];
        view.getLocationInWindow(inWindow);
        view.getLocationOnScreen(onScreen);
        shown.offset(inWindow[0] - onScreen[0], inWindow[1] - onScreen[1]);
        View window = view.getRootView();
        float x = shown.exactCenterX();
        int left = Integer.parseInt(words[1]);
        // Strokes of equal length, each at most two thirds of what shows (no short last stroke,
        // which would be a tap).
        int longest = Math.max(shown.height() * 2 / 3, 1);
        int strokes = (Math.abs(left) + longest - 1) / longest;
        while (left != 0) {
            int move = left / Math.max(strokes--, 1);
            float from = shown.exactCenterY() + move / 2f;
            stroke(window, x, from, 0, -move);
            ShadowLooper.idleMainLooper();
            left -= move;
        }
    }

    /**
     * A finger pressed on a view, moved by dx (and dy) pixels and lifted, through its window: a
     * seek bar's thumb slides, a picker's wheel turns. The view is named by id or text, or by its
     * class as `views` prints it, with [n] for the n-th of the top window's (e.g. WheelView[2]).
     * The finger lands on a seek bar's thumb, else on the middle of the view.
     */
    private void drag(String arg) {
        String[] words = arg.split("\\s+");
        java.util.regex.Matcher key = java.util.regex.Pattern.compile("(\\w+)(?:\\[(\\d+)])?").matcher(words[0]);
        View view = find(words[0], false);
        if (view == null) {
            view = find(words[0], true);
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; view == null && i >= 0 && key.matches(); i--) {
            List<View> all = new ArrayList<>();
            collect(windows.get(i), all);
            all.removeIf(v -> !v.getClass().getSimpleName().equals(key.group(1)) || !v.isShown());
            int n = key.group(2) == null ? 1 : Integer.parseInt(key.group(2));
            view = all.size() >= n && n > 0 ? all.get(n - 1) : null;
        }
        if (view == null || words.length < 2) {
            System.out.println("(no view " + words[0] + ", or no distance)");
            return;
        }
        int dx = Integer.parseInt(words[1]);
        int dy = words.length > 2 ? Integer.parseInt(words[2]) : 0;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (view instanceof android.widget.AbsSeekBar && ((android.widget.AbsSeekBar) view).getThumb() != null) {
            android.widget.AbsSeekBar bar = (android.widget.AbsSeekBar) view;
            x = at[0] + bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().exactCenterX();
        }
        stroke(view.getRootView(), x, y, dx, dy);
    }

    /**
     * A finger put down at (x, y) in the window, moved by (dx, dy) in ten steps of a frame each,
     * and lifted after it rests.
     */
    private static void stroke(View window, float x, float y, float dx, float dy) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 12 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float part = Math.min(i, 10) / 10f;
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + (i <= 10 ? 16 * i : 400),
                    action, x + dx * part, y + dy * part, 0));
        }
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * The back key goes to the window on top: a dialog closes, else the activity handles it
     * (onKeyDown, onBackPressed, and at last its own finish(): see BackKey).
     */
    private void back() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return;
        }
        View window = windows.get(windows.size() - 1);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The top activity's window with the windows above it drawn where they sit, dimmed as asked. */
    private void shot(String file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty() || file.isEmpty()) {
            System.out.println("(nothing to draw, or no file named)");
            return;
        }
        Bitmap bitmap = draw(windows);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + file + ")");
    }

    /**
     * Draws the windows as the screen shows them. A phone draws each frame, and what moves as it
     * is drawn (a pager settling on its page, a list's fling) moves on only then.
     */
    private static Bitmap draw(List<View> windows) {
        for (View window : windows) {
            // The frame's time, which a view's animation reads as the window draws it.
            Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
        }
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            WindowManager.LayoutParams attrs = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (attrs.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(attrs.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), attrs.x, attrs.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        // The canvas lets go of the pixels, so a frame's recycle() frees them at once.
        canvas.setBitmap(null);
        return bitmap;
    }

    /** The home button: the app's activity on top stops and the app runs in the background. */
    private void home() {
        Entry top = top();
        if (top != null && top.resumed) {
            top.controller.pause().stop();
            top.resumed = false;
        }
        background = true;
        System.out.println("== the home screen: the app runs in the background");
    }

    /** A tap on a notification (numbered as printed): its content intent is sent. */
    private void tapNotification(int number) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        StatusBarNotification[] active = shadowOf(manager).getActiveNotifications();
        if (number < 1 || number > active.length) {
            System.out.println("(no notification " + number + ")");
            return;
        }
        Notification notification = active[number - 1].getNotification();
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(active[number - 1].getTag(), active[number - 1].getId());
        }
        // A screen opens once, as the phone starts it (a send would record the start for the loop too).
        if (shadowOf(notification.contentIntent).isActivityIntent()) {
            launch(shadowOf(notification.contentIntent).getSavedIntent(), null, -1);
        } else {
            notification.contentIntent.send();
        }
    }

    /** A link opened in another app: the app's activity that takes it, else the phone's browser. */
    private void open(String uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (app.getPackageManager().resolveActivity(view, 0) != null) {
            launch(view, null, -1);
            return;
        }
        String html = new String(DeviceServices.fetch(uri), StandardCharsets.UTF_8);
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(html);
        System.out.println("(browser) " + (title.find() ? title.group(1) : uri));
    }

    /** The phone's network changes: the system's connectivity broadcast goes out. */
    private void network(String type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type.equals("none") ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type.equals("wifi") ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Lets time pass: the main looper's clock catches up with real time (the time a command took
     * too; a frame's idle may have run it ahead) while background work runs.
     */
    private void pass(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            long behind = System.currentTimeMillis() - clockOffset - SystemClock.uptimeMillis();
            ShadowLooper.idleMainLooper(Math.max(behind, 0), TimeUnit.MILLISECONDS);
            List<View> windows = windows();
            if (!windows.isEmpty()) {
                // Its pixels are freed at once: a frame each 50 ms outruns the collector.
                draw(windows).recycle();
            }
            // Screens that the app starts meanwhile (an incoming call) open as on a phone.
            follow();
            showToasts();
        }
    }

    /**
     * The system's part of the back key: an activity that lets Activity.onBackPressed run finishes
     * through its own finish(), as a phone's activity manager has it (Robolectric's shadow would
     * only mark it finished).
     */
    @Implements(Activity.class)
    public static class BackKey extends ShadowActivity {
        @Implementation
        @Override
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    /** Prints each toast and notification once, when it shows, as a person would read it. */
    private void showToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("(toast) " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        StatusBarNotification[] active = shadowOf(manager).getActiveNotifications();
        for (int i = 0; i < active.length; i++) {
            Notification notification = active[i].getNotification();
            if (notificationsSeen.put(notification, true) == null) {
                System.out.println("(notification " + (i + 1) + ") " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
