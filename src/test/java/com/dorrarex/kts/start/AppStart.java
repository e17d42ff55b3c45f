package com.dorrarex.kts.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import com.dorrarex.kts.host.LicenceServer;
import com.dorrarex.kts.host.MarketBillingStandIn;
import com.dorrarex.kts.host.MessageServer;

/**
 * Starts the app under Robolectric as Android would (the manifest's Application, then its launcher
 * activity) and lets a person act on it, one command a line on standard input. `help` lists them.
 * With `--data DIR` the app's data folder is loaded from DIR at the start and saved there at `quit`.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static final String HELP = String.join("\n",
            "show                      the screen: texts, fields, buttons, checkboxes, any dialog on top",
            "tap TEXT|ID               tap a control (or list row) by its text or its id name",
            "type FIELD TEXT           type TEXT into a field (FIELD: id name or #N, the N-th field)",
            "back                      press back",
            "menu [ITEM]               list the options menu, or pick ITEM",
            "hold TEXT|ID              long-press a control or list row (its context menu opens)",
            "sms NUMBER TEXT           receive an SMS",
            "call NUMBER               an incoming call rings; 'call end' hangs up",
            "dial NUMBER               another app places a call (ACTION_CALL tel:NUMBER), as a dialer or a web link does",
            "clock MINUTES             move the clock forward; alarms that come due fire",
            "broadcast boot|screen-on|screen-off   deliver a system broadcast",
            "broadcast package-added PATH   the package installer installs the APK at PATH (a host file), then announces it",
            "broadcast start           the engine's start notice (StartReceiver), which releases the startup wait",
            "sim IMSI                  change the SIM (its subscriber id; the SIM is ready and the network in service)",
            "admin on|disable|password ok|password wrong   device admin: granted, a request to remove it, a screen-lock password typed",
            "log LINE                  the system log (logcat -v brief) prints LINE, e.g. I/ActivityManager( 99): Starting: Intent { act=android.intent.action.DELETE dat=package:com.dorrarex.kts } from pid 1234",
            "location LAT LON          give the device a location fix (GPS and network report it a few times)",
            "shot FILE.png             save a screenshot",
            "push HOSTFILE [PATH]      copy a host file onto the device's storage (as adb push; PATH on the device, default its top folder)",
            "scroll [up]               scroll the screen's lists down (or up) by a screenful",
            "contact NAME NUMBER[,NUMBER]  the contacts app adds a contact",
            "list contacts|sms|calls   the device's contacts, messages, call log (the host's providers)",
            "open CLASS [--ei KEY N]   the system starts an activity of the app (am start -n), with an int extra",
            "pick NAME                 the contacts app answers the app's contact picker with NAME",
            "status [tap ID]           the status bar's notifications (or open one)",
            "widget [tap]              the app's widget on the home screen (placed there the first time), or click it",
            "network on|off            the device's Internet connection (Wi-Fi) comes or goes",
            "portal LINE               the web portal stand-in: accounts, captcha, queue, state, interval, completed (portal help)",
            "quit");

    static BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    static PrintStream out = System.out;
    static File dataFolder;

    public static void main(String[] args) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--data")) {
                // a system property, since the run below sees the sandbox's own copy of this class
                System.setProperty("kts.start.data", args[i + 1]);
            }
        }
        Result r = new JUnitCore().run(AppStart.class);
        r.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric session that the start runs in. */
    @Test
    public void run() throws Exception {
        if (System.getProperty("kts.start.data") != null) dataFolder = new File(System.getProperty("kts.start.data"));
        Session s = Session.start(dataFolder);
        out.println("started: " + s.top().getClass().getName() + "  (help lists the commands)");
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                out.println(s.command(line));
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
        s.save(dataFolder);
    }

    /** One running app: the host's side of it, usable from the start and from tests. */
    public static class Session {
        public final Application app;
        final List<Activity> stack = new ArrayList<>();
        final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
        /** Each app activity and the activity (with its intent) that started it, for the result it may give back. */
        final java.util.Map<Activity, Object[]> startedBy = new java.util.HashMap<>();
        /** The last request the app made of the system (one no app activity answers), and who asked. */
        public Intent systemRequest;
        Activity systemRequester;
        String ringing;
        /** Activity starts (from any thread) not yet opened. */
        final java.util.ArrayDeque<Intent> pending = new java.util.ArrayDeque<>();
        /** The store's billing stand-in this app binds (tests may set its answers). */
        public MarketBillingStandIn billing;

        public static Session start(File data) throws IOException {
            // Android's runtime has a default handler for uncaught exceptions; the app's own hands them on to it
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
            }
            com.dorrarex.kts.host.UrlReputationServer.start(); // before the app's settings read its address
            com.dorrarex.kts.host.PortalServer.start(); // the same
            if (data != null) RuntimeEnvironment.setTempDirectory(new DeviceFolders(data.toPath())); // before the app is created
            Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dorrarex.kts-dataDir");
            // the device admins the system kept from the last run (data folder's sibling DIR.admins)
            com.dorrarex.kts.host.ShadowDevicePolicyManagerHost.kept.clear();
            File admins = data == null ? null : new File(data.getPath() + ".admins");
            if (admins != null && admins.exists()) {
                for (String c : Files.readAllLines(admins.toPath())) com.dorrarex.kts.host.ShadowDevicePolicyManagerHost.kept.add(ComponentName.unflattenFromString(c));
            }
            EngineHost.install(dataDir);
            com.dorrarex.kts.host.ShadowCameraHost.fit();
            // view animations run as the display draws their frames (Robolectric's own runner leaves a view that an animation
            // took away drawn under the new one)
            org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
            HostProviders.register();
            MessageServer.start();
            LicenceServer.start();
            String update = com.dorrarex.kts.host.UpdateServer.start();
            System.setProperty("kts.bases.url", update); // the update server: the bases (instead of the hosts raw list names)
            System.setProperty("kts.verinfo.url", update + "app/verinfo.txt"); // the app's version info
            // the device is a phone (from before the app, whose start may run at once): its SMS, call and SIM features look for telephony
            shadowOf(((Context) ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext()).getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> daemon = serveDaemon();
            Session s = new Session(RuntimeEnvironment.getApplication());
            android.content.ContentResolver.setMasterSyncAutomatically(true); // a device's default: auto-sync on
            s.billing = MarketBillingStandIn.register(s.app);
            // the battery service's sticky status
            s.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
            daemon.create();
            EngineHost.deliverStartNotice(s.app, 20000);
            s.idle();
            Intent main = s.app.getPackageManager().getLaunchIntentForPackage(s.app.getPackageName());
            s.launch(main);
            s.idle();
            return s;
        }

        Session(Application app) {
            this.app = app;
        }

        /** The system's part of bindService: the app's daemon service's binder is handed to who binds it, from before the
         *  app is created (its start may bind at once when an earlier test's statics let it); the caller creates the service. */
        static org.robolectric.android.controller.ServiceController<? extends android.app.Service> serveDaemon() {
            try {
                Class<? extends android.app.Service> c = Class.forName("com.evvania.kmsdaemon.KMSDaemon").asSubclass(android.app.Service.class);
                Intent i = new Intent().setClassName("com.dorrarex.kts", c.getName());
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> daemon = Robolectric.buildService(c, i);
                // the app is not created yet: any Application's shadow reaches the one instrumentation that serves binds
                shadowOf(new Application()).setComponentNameAndServiceForBindService(i.getComponent(), daemon.get().onBind(i));
                return daemon;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Robolectric's folders, but for the app's data folder: DIR itself, at one path in every run as /data/data/PACKAGE
         *  is on a device (the app keeps absolute paths of its files). */
        static final class DeviceFolders extends org.robolectric.util.TempDirectory {
            final Path data;

            DeviceFolders(Path data) {
                super("AppStart");
                this.data = data.toAbsolutePath();
            }

            @Override
            public Path createIfNotExists(String name) {
                if (!name.endsWith("-dataDir")) return super.createIfNotExists(name);
                try {
                    return Files.createDirectories(data);
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }

        /** At quit: the app's data stays where it is (DIR); the system's list of device admins goes beside it. */
        public void save(File data) throws IOException {
            if (data == null) return;
            List<String> admins = new ArrayList<>();
            List<ComponentName> active = app.getSystemService(android.app.admin.DevicePolicyManager.class).getActiveAdmins();
            if (active != null) active.forEach(c -> admins.add(c.flattenToString()));
            Files.write(new File(data.getPath() + ".admins").toPath(), admins);
        }

        static void copy(Path from, Path to) throws IOException {
            try (Stream<Path> all = Files.walk(from)) {
                for (Path p : (Iterable<Path>) all::iterator) {
                    Path t = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(t);
                    else if (Files.isRegularFile(p)) Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING); // not the engine's sockets
                }
            }
        }

        /** Runs what the main thread and the app's threads have queued. */
        public void idle() {
            for (int i = 0; i < 20; i++) {
                EngineHost.deliverStartNotice(app, 2000);
                shadowOf(Looper.getMainLooper()).idle();
                printToasts();
                followStartedActivities();
                drawFrame();
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        /** Toasts shown so far (the system shows each one over the screen for a while). */
        int toastsShown;

        /** The system's toast window: each toast the app showed, one line. */
        void printToasts() {
            List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
            while (toastsShown < shown.size()) {
                Object text = org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(toastsShown++)), "text");
                out.println("(toast: " + text + ")");
            }
        }

        /** The display's part: a window whose views changed is drawn again, a frame (16 ms) later, so what animates while drawn goes on. */
        void drawFrame() {
            Activity a = top();
            View v = a == null ? null : a.getWindow().getDecorView();
            if (v == null || !v.isDirty() && !animating(v) || v.getWidth() == 0 || v.getHeight() == 0) return;
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            draw(v, new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        }

        /** Whether a view animation runs in the window (on a view, or on one that its parent keeps drawing while it leaves). */
        static boolean animating(View v) {
            if (v.getAnimation() != null && !v.getAnimation().hasEnded()) return true;
            if (!(v instanceof ViewGroup)) return false;
            List<?> leaving = org.robolectric.util.ReflectionHelpers.getField(v, "mDisappearingChildren");
            if (leaving != null && !leaving.isEmpty()) return true;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (animating(((ViewGroup) v).getChildAt(i))) return true;
            }
            return false;
        }

        /** Draws a window as the display's frame does: at the frame's time, which its animations run by (and end at). */
        static void draw(View v, Canvas c) {
            Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(v, "mAttachInfo");
            if (attachInfo != null) org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            v.draw(c);
        }

        Activity launch(Intent intent) {
            try {
                Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                out.println("(opens " + c.getSimpleName() + ")");
                // the system's task list (ActivityManager.getRunningTasks): the opened activity on top
                android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
                task.topActivity = intent.getComponent();
                shadowOf(app.getSystemService(android.app.ActivityManager.class)).setTasks(List.of(task));
                ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent).setup();
                Activity a = ac.get();
                controllers.put(a, ac);
                stack.add(a);
                // the window system creates the surfaces of the shown window
                for (View v : all(a.getWindow().getDecorView(), new ArrayList<>())) {
                    if (v instanceof android.view.SurfaceView) {
                        android.view.SurfaceHolder h = ((android.view.SurfaceView) v).getHolder();
                        for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                            cb.surfaceCreated(h);
                        }
                    }
                }
                return a;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Opens the activities that the app started, as the system would, and drops finished ones. */
        void followStartedActivities() {
            for (int guard = 0; guard < 10; guard++) {
                // one list for the app and its activities, handed out latest first: all are kept, the earliest opens first
                java.util.ArrayDeque<Intent> latest = new java.util.ArrayDeque<>();
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) latest.addFirst(i);
                pending.addAll(latest);
                Intent next = pending.poll();
                Activity wasTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                for (Activity a : new ArrayList<>(stack)) {
                    if (a.isFinishing()) {
                        out.println("(closes " + a.getClass().getSimpleName() + ")");
                        Object[] asker = startedBy.remove(a);
                        if (asker != null && stack.contains(asker[0])) {
                            try { // the system hands a result to the activity that started this one for it
                                shadowOf((Activity) asker[0]).receiveResult((Intent) asker[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                            } catch (RuntimeException notForResult) {
                                // started with startActivity: no result goes back
                            }
                        }
                        stack.remove(a);
                        controllers.remove(a);
                    }
                }
                Activity nowTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (next == null && nowTop != null && nowTop != wasTop) {
                    // the user is back at the activity below: the system stops it when covered and restarts it now
                    controllers.get(nowTop).pause().stop().restart().resume();
                }
                if (next == null) return;
                ComponentName cn = next.resolveActivity(app.getPackageManager());
                if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
                    out.println("(the app asks the system for: " + next + ")");
                    if ("application/vnd.android.package-archive".equals(next.getType())) { // the package installer shows the APK it was handed
                        out.println("(the package installer opens " + next.getData().getPath() + ", " + new File(next.getData().getPath()).length() + " bytes)");
                    }
                    systemRequest = next;
                    systemRequester = top(); // the screen in use asked
                    continue;
                }
                next.setComponent(cn);
                Activity asker = top(); // the screen in use asked
                Activity child = launch(next);
                if (asker != null) startedBy.put(child, new Object[] {asker, next});
            }
        }

        public Activity top() {
            stack.removeIf(Activity::isFinishing);
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        /** The dialog showing over the top activity (one left open under a screen that covers it doesn't count). */
        Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return null;
            Context c = d.getOwnerActivity() != null ? d.getOwnerActivity() : d.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            return !(c instanceof Activity) || c == top() ? d : null;
        }

        View root() {
            Dialog d = dialog();
            if (d != null) return d.getWindow().getDecorView();
            Activity a = top();
            return a == null ? null : a.getWindow().getDecorView();
        }

        public String command(String line) throws Exception {
            String[] w = line.split("\\s+", 3);
            String rest = line.length() > w[0].length() ? line.substring(w[0].length()).trim() : "";
            String result;
            switch (w[0]) {
                case "help": return HELP;
                case "show": return show();
                case "tap": result = tap(rest); break;
                case "type": result = type(w[1], w.length > 2 ? w[2] : ""); break;
                case "back": result = back(); break;
                case "menu": result = menu(rest); break;
                case "hold": result = hold(rest); break;
                case "sms": result = sms(w[1], w.length > 2 ? w[2] : ""); break;
                case "call": result = call(rest); break;
                case "dial": app.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", rest, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    result = "call placed: " + rest; break;
                case "clock": result = clock(Long.parseLong(rest)); break;
                case "broadcast": result = broadcast(w[1], w.length > 2 ? w[2] : null); break;
                case "sim": shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
                    shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(rest);
                    android.telephony.ServiceState inService = new android.telephony.ServiceState();
                    inService.setState(android.telephony.ServiceState.STATE_IN_SERVICE);
                    shadowOf(app.getSystemService(TelephonyManager.class)).setServiceState(inService);
                    app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
                    result = "SIM changed"; break;
                case "location": result = location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                case "shot": result = shot(rest); break;
                case "push": result = push(w[1], w.length > 2 ? w[2] : ""); break;
                case "contact": String[] nameNumbers = rest.split("\\s+(?=[+\\d])", 2);
                    result = "contact id " + HostProviders.Contacts.add(app, nameNumbers[0], nameNumbers[1].split("\\s*,\\s*")); break;
                case "list": return list(rest);
                case "open": result = open(rest); break;
                case "scroll": result = scroll(rest.equals("up")); break;
                case "pick": result = pick(rest); break;
                case "admin": result = admin(rest); break;
                case "status": result = StatusBar.notifications(app, rest); break;
                case "widget": result = StatusBar.widget(app, rest); break;
                case "log": unnamed.HostLogcat.print(rest); result = "logged"; break;
                case "portal": result = com.dorrarex.kts.host.PortalServer.control(rest); break;
                case "network": result = network(rest.equals("off")); break;
                default: return "unknown command: " + w[0] + "\n" + HELP;
            }
            idle();
            for (String[] m : com.dorrarex.kts.host.ShadowSmsManagerHost.takeSent()) {
                result += "\n(SMS sent to " + m[0] + ": " + m[1] + ")";
            }
            return result;
        }

        /** The connectivity service's part: the Wi-Fi network's state changes, then CONNECTIVITY_ACTION tells of it. */
        String network(boolean off) {
            android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    off ? android.net.NetworkInfo.DetailedState.DISCONNECTED : android.net.NetworkInfo.DetailedState.CONNECTED,
                    android.net.ConnectivityManager.TYPE_WIFI, 0, true, off ? android.net.NetworkInfo.State.DISCONNECTED : android.net.NetworkInfo.State.CONNECTED);
            org.robolectric.shadows.ShadowConnectivityManager cm = shadowOf(app.getSystemService(android.net.ConnectivityManager.class));
            cm.setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
            cm.setActiveNetworkInfo(off ? null : wifi);
            app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, wifi)
                    .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_TYPE, android.net.ConnectivityManager.TYPE_WIFI)
                    .putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, off));
            return "network " + (off ? "off" : "on");
        }

        /** The system's device-admin part: admin granted (answering the app's request), or a callback to the app's DeviceAdmin. */
        String admin(String what) {
            ComponentName receiver = new ComponentName(app, "com.evvania.selfprotection.DeviceAdmin");
            String action;
            switch (what) {
                case "on":
                    shadowOf(app.getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin(receiver);
                    if (systemRequest != null && "android.app.action.ADD_DEVICE_ADMIN".equals(systemRequest.getAction()) && systemRequester != null) {
                        // the system's screen covered the app's while it asked: paused, then the result, then resumed
                        ActivityController<? extends Activity> c = controllers.get(systemRequester);
                        if (c != null) c.pause();
                        shadowOf(systemRequester).receiveResult(systemRequest, Activity.RESULT_OK, null);
                        if (c != null) c.resume();
                        systemRequest = null;
                    }
                    action = android.app.admin.DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED;
                    break;
                case "disable": action = android.app.admin.DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED; break;
                case "password ok": action = android.app.admin.DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED; break;
                case "password wrong": action = android.app.admin.DeviceAdminReceiver.ACTION_PASSWORD_FAILED; break;
                default: return "admin on|disable|password ok|password wrong";
            }
            app.sendBroadcast(new Intent(action).setComponent(receiver));
            return "device admin: " + what;
        }

        public String show() {
            Activity a = top();
            StringBuilder sb = new StringBuilder("[" + (a == null ? "no activity" : a.getClass().getSimpleName()) + "]\n");
            if (a != null) describe(a.getWindow().getDecorView(), sb, "  ");
            Dialog d = dialog();
            if (d != null) {
                sb.append("[dialog]\n");
                describe(d.getWindow().getDecorView(), sb, "  ");
            }
            return sb.toString().trim();
        }

        void describe(View v, StringBuilder sb, String indent) {
            if (v.getVisibility() != View.VISIBLE) return;
            String id = idName(v);
            if (v instanceof android.webkit.WebView) {
                sb.append(indent).append(webPage((android.webkit.WebView) v)).append('\n');
                return;
            }
            if (v instanceof EditText) {
                EditText e = (EditText) v;
                sb.append(indent).append("field ").append(id).append(": '").append(e.getText())
                        .append("'").append(e.getHint() != null ? " (" + e.getHint() + ")" : "").append('\n');
            } else if (v instanceof CompoundButton) {
                sb.append(indent).append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ")
                        .append(((TextView) v).getText()).append(' ').append(id).append('\n');
            } else if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                boolean button = v instanceof android.widget.Button || v.isClickable();
                if (t.length() > 0 || button) {
                    sb.append(indent).append(button ? "<" + t + ">" : t).append(button ? " " + id : "")
                            .append(v.isEnabled() ? "" : " (disabled)").append('\n');
                }
            } else if (v.isClickable() && !(v instanceof ViewGroup) && !id.isEmpty()) {
                sb.append(indent).append("<").append(id).append(">\n");
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), sb, v instanceof AdapterView ? indent + "- " : indent);
            }
        }

        /** What a web view shows: the address it loaded and the text of its page, tags left out. */
        String webPage(android.webkit.WebView w) {
            org.robolectric.shadows.ShadowWebView sw = shadowOf(w);
            String url = sw.getLastLoadedUrl();
            String html = null;
            if (sw.getLastLoadDataWithBaseURL() != null) {
                url = sw.getLastLoadDataWithBaseURL().baseUrl;
                html = sw.getLastLoadDataWithBaseURL().data;
            } else if (sw.getLastLoadData() != null) {
                html = sw.getLastLoadData().data;
            } else if (url != null && !url.startsWith("javascript:")) {
                String asset = "file:///android_asset/";
                try (InputStream page = url.startsWith(asset) ? app.getAssets().open(url.substring(asset.length())) : new java.net.URL(url).openStream()) {
                    html = new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                } catch (IOException e) {
                    html = "(page not loaded: " + e + ")";
                }
            }
            String text = html == null ? "" : android.text.Html.fromHtml(html.replaceAll("(?is)<(script|style|head)\\b.*?</\\1>", ""),
                    android.text.Html.FROM_HTML_MODE_COMPACT).toString().replaceAll("[\\s\uFFFC]+", " ").trim();
            return "web page" + (url == null ? "" : " " + url) + ": " + text;
        }

        String idName(View v) {
            if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f && (v.getId() >>> 24) != 0x01) return "";
            try {
                return "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                return "";
            }
        }

        List<View> all(View v, List<View> into) {
            if (v.getVisibility() == View.VISIBLE) {
                into.add(v);
                if (v instanceof ViewGroup) {
                    ViewGroup g = (ViewGroup) v;
                    for (int i = 0; i < g.getChildCount(); i++) all(g.getChildAt(i), into);
                }
            }
            return into;
        }

        View find(String key) {
            String k = key.startsWith("#") ? key.substring(1) : key;
            for (View v : all(root(), new ArrayList<>())) {
                String id = idName(v);
                if (!id.isEmpty() && id.substring(1).equalsIgnoreCase(k)) return v;
                if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(key)) return v;
            }
            return null;
        }

        String tap(String key) {
            View v = find(key);
            if (v == null) return "no control '" + key + "' on the screen";
            for (View p = v; p != null && p.getParent() instanceof View; p = (View) p.getParent()) {
                // a disabled control ignores the touch (performClick alone would not)
                if (!p.isEnabled() && (p.hasOnClickListeners() || p.isClickable())) return "'" + key + "' is disabled";
                if (p.hasOnClickListeners()) { // a view with its own click listener takes the touch, in a list row too
                    p.performClick();
                    return "tapped " + key;
                }
                if (p.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p.getParent();
                    int pos = list.getPositionForView(p);
                    list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                    return "tapped row " + pos;
                }
                if (p.isClickable()) {
                    p.performClick();
                    return "tapped " + key;
                }
            }
            // the label under an icon button: the one clickable view beside it takes the tap
            List<View> beside = new ArrayList<>();
            ViewGroup parent = (ViewGroup) v.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).isClickable()) beside.add(parent.getChildAt(i));
            }
            (beside.size() == 1 ? beside.get(0) : v).performClick();
            return "tapped " + key;
        }

        String type(String field, String text) {
            View v = null;
            if (field.startsWith("#") && field.substring(1).matches("\\d+")) {
                int n = Integer.parseInt(field.substring(1));
                for (View x : all(root(), new ArrayList<>())) {
                    if (x instanceof EditText && --n == 0) v = x;
                }
            } else {
                v = find(field);
            }
            if (!(v instanceof EditText)) return "no field '" + field + "'";
            ((EditText) v).setText(text);
            return "typed";
        }

        String back() {
            Dialog d = dialog();
            if (d != null) {
                d.onBackPressed();
                return "dialog closed";
            }
            Activity a = top();
            if (a == null) return "no activity";
            a.onBackPressed();
            return "back";
        }

        /** A long press on a control or a list row: a row's context menu opens as a dialog. */
        String hold(String key) {
            View v = find(key);
            if (v == null) return "no control '" + key + "' on the screen";
            while (!v.isLongClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
            return v.performLongClick() ? "held " + key : "nothing happened";
        }

        String menu(String item) {
            Activity a = top();
            RoboMenu m = new RoboMenu(a);
            a.onCreateOptionsMenu(m);
            a.onPrepareOptionsMenu(m);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < m.size(); i++) {
                MenuItem mi = m.getItem(i);
                if (!mi.isVisible()) continue;
                if (item.isEmpty()) sb.append(mi.getTitle()).append('\n');
                else if (mi.getTitle().toString().equalsIgnoreCase(item)) {
                    a.onMenuItemSelected(Menu.NONE /* FEATURE_OPTIONS_PANEL */, mi);
                    return "picked " + mi.getTitle();
                }
            }
            return item.isEmpty() ? sb.toString().trim() : "no menu item '" + item + "'";
        }

        /** The radio's part: an SMS_RECEIVED broadcast (ordered, so the app may abort it); an SMS
         *  that nobody aborted reaches the inbox, as the system's SMS app stores it. */
        public String sms(String from, String text) {
            Intent i = new Intent("android.provider.Telephony.SMS_RECEIVED");
            i.putExtra("pdus", new Object[] {Pdu.deliver(from, text)});
            i.putExtra("format", "3gpp");
            final boolean[] aborted = {true};
            app.sendOrderedBroadcast(i, null, new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent x) {
                    aborted[0] = false;
                    android.content.ContentValues v = new android.content.ContentValues();
                    v.put("address", from);
                    v.put("body", text);
                    v.put("date", System.currentTimeMillis());
                    v.put("read", 0);
                    v.put("type", 1);
                    c.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
                }
            }, null, Activity.RESULT_OK, null, null);
            idle();
            return aborted[0] ? "SMS received; the app aborted its broadcast" : "SMS received and stored in the inbox";
        }

        public String call(String number) {
            TelephonyManager tm = app.getSystemService(TelephonyManager.class);
            if (number.equals("end")) {
                shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
                if (ringing == null) return "call ended";
                // the phone app logs the unanswered call
                android.content.ContentValues v = new android.content.ContentValues();
                v.put("number", ringing);
                v.put("date", System.currentTimeMillis());
                v.put("duration", 0);
                v.put("type", android.provider.CallLog.Calls.MISSED_TYPE);
                v.put("new", 1);
                app.getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, v);
                ringing = null;
                return "call ended; logged as missed";
            }
            ringing = number;
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
            return "ringing: " + number;
        }

        /** The app's wall clock offset: stubs/native/faketime.c, preloaded, adds it from KTS_CLOCK_FILE. */
        static long wallOffsetMs;

        static void moveWallClock(long ms) throws IOException {
            String file = System.getenv("KTS_CLOCK_FILE");
            if (file == null) return;
            wallOffsetMs += ms;
            try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
                f.getChannel().write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(0, wallOffsetMs), 0);
            }
        }

        /** Moves both clocks forward, stopping at each alarm that comes due on the way to fire it, in time order. */
        public String clock(long minutes) throws IOException {
            long left = minutes * 60_000;
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            int fired = 0;
            while (fired < 100) {
                ShadowAlarmManager.ScheduledAlarm next = null;
                long lead = 0;
                for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                    long l = a.triggerAtTime - (a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP
                            ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
                    if (l <= left && (next == null || l < lead)) { next = a; lead = l; }
                }
                if (next == null) break;
                lead = Math.max(0, lead);
                ShadowSystemClock.advanceBy(Duration.ofMillis(lead));
                moveWallClock(lead);
                left -= lead;
                alarms.fireAlarm(next);
                idle();
                fired++;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(left));
            moveWallClock(left);
            return "clock moved " + minutes + " min" + (System.getenv("KTS_CLOCK_FILE") == null ? " (wall clock not: no KTS_CLOCK_FILE)" : "") + "; alarms fired: " + fired;
        }

        /** Packages the installer has installed in this run (each gets its own user id, as on a device). */
        int installed;

        public String broadcast(String what, String arg) throws IOException {
            Intent i;
            switch (what) {
                case "boot": i = new Intent(Intent.ACTION_BOOT_COMPLETED); break;
                case "screen-on": i = new Intent(Intent.ACTION_SCREEN_ON); break;
                case "screen-off": i = new Intent(Intent.ACTION_SCREEN_OFF); break;
                case "package-added": {
                    // the installer's part: the APK at PATH is copied into the folder of installed apps (beside the app's
                    // own) as PKG-1.apk, and package PKG (its manifest's name, else its file name without .apk) is installed
                    File from = new File(arg);
                    if (!from.isFile()) return "no APK at " + arg + ": nothing installed";
                    String pkg = packageName(from);
                    File apk = new File(new File(app.getApplicationInfo().sourceDir).getParentFile(), pkg + "-1.apk");
                    Files.copy(from.toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
                    p.packageName = pkg;
                    p.applicationInfo = new android.content.pm.ApplicationInfo();
                    p.applicationInfo.packageName = pkg;
                    p.applicationInfo.uid = android.os.Process.FIRST_APPLICATION_UID + 100 + installed++;
                    p.applicationInfo.sourceDir = p.applicationInfo.publicSourceDir = apk.getPath();
                    p.applicationInfo.dataDir = new File(new File(app.getApplicationInfo().dataDir).getParentFile(), pkg).getPath();
                    p.applicationInfo.nonLocalizedLabel = pkg;
                    shadowOf(app.getPackageManager()).installPackage(p);
                    i = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
                    i.putExtra("path", apk.getPath());
                    break;
                }
                case "start": i = new Intent().setClassName(app, "com.evvania.kmsdaemon.StartReceiver"); break;
                default: return "unknown broadcast " + what;
            }
            app.sendBroadcast(i);
            // the screen in use goes to the background with the display, and comes back with it
            Activity a = top();
            if (a != null && what.equals("screen-off")) controllers.get(a).pause().stop();
            if (a != null && what.equals("screen-on")) controllers.get(a).restart().resume();
            return "delivered " + i.getAction();
        }

        /** The package name an APK's manifest gives (aapt reads it), or the file's name without .apk where it has none. */
        static String packageName(File apk) {
            try {
                Process aapt = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).redirectErrorStream(true).start();
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("^package: name='([^']+)'", java.util.regex.Pattern.MULTILINE)
                        .matcher(new String(aapt.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                if (m.find()) return m.group(1);
            } catch (IOException noAapt) {
                // the file name stands for it
            }
            return apk.getName().replaceAll("\\.apk$", "");
        }

        String location(double lat, double lon) {
            LocationManager lm = app.getSystemService(LocationManager.class);
            // the receivers keep reporting the place: five fixes a provider, 4 s apart
            long now = System.currentTimeMillis();
            for (int k = 0; k < 5; k++) {
                for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location l = new Location(p);
                    l.setLatitude(lat);
                    l.setLongitude(lon);
                    l.setAccuracy(10);
                    l.setTime(now + k * 4000L);
                    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + k * 4_000_000_000L);
                    try {
                        shadowOf(lm).simulateLocation(l);
                    } catch (java.util.concurrent.RejectedExecutionException e) {
                        // a listener whose looper has just quit: the system drops the fix for it
                    }
                }
            }
            return "location set";
        }

        /** am start -n CLASS [--ei KEY N]: the system starts an activity of the app, with an int extra. */
        String open(String rest) {
            String[] w = rest.split("\\s+");
            Intent i = new Intent().setClassName(app, w[0]);
            if (w.length == 4 && w[1].equals("--ei")) i.putExtra(w[2], Integer.parseInt(w[3]));
            launch(i);
            return "opened " + w[0];
        }

        /** The person's swipe: each list on the screen moves by the rows it shows. */
        String scroll(boolean up) {
            int n = 0;
            for (View v : all(root(), new ArrayList<>())) {
                if (v instanceof android.widget.AbsListView) {
                    android.widget.AbsListView l = (android.widget.AbsListView) v;
                    int page = Math.max(1, l.getLastVisiblePosition() - l.getFirstVisiblePosition());
                    l.setSelection(Math.max(0, l.getFirstVisiblePosition() + (up ? -page : page)));
                    n++;
                }
            }
            return n == 0 ? "nothing to scroll" : "scrolled";
        }

        /** The rows of the host's contacts, SMS or call-log provider, as their own apps would list them. */
        public String list(String what) {
            String[] q;
            switch (what) {
                case "contacts": q = new String[] {"content://com.android.contacts/data/phones", "contact_id,display_name,number"}; break;
                case "sms": q = new String[] {"content://sms", "_id,thread_id,address,type,read,body"}; break;
                case "calls": q = new String[] {"content://call_log/calls", "_id,number,type,new"}; break;
                default: return "list contacts|sms|calls";
            }
            StringBuilder sb = new StringBuilder(what + ":");
            try (android.database.Cursor c = app.getContentResolver().query(Uri.parse(q[0]), q[1].split(","), null, null, null)) {
                while (c.moveToNext()) {
                    sb.append("\n ");
                    for (int i = 0; i < c.getColumnCount(); i++) sb.append(' ').append(c.getColumnName(i)).append('=').append(c.getString(i));
                }
            }
            return sb.toString();
        }

        /** The contacts app's picker, answering the app's ACTION_PICK with the contact named NAME. */
        String pick(String name) {
            if (systemRequest == null || !Intent.ACTION_PICK.equals(systemRequest.getAction())) return "the app asked for no contact";
            try (android.database.Cursor c = app.getContentResolver().query(android.provider.ContactsContract.Contacts.CONTENT_URI,
                    new String[] {"_id"}, "display_name=?", new String[] {name}, null)) {
                if (!c.moveToFirst()) return "no contact '" + name + "'";
                Intent data = new Intent().setData(android.content.ContentUris.withAppendedId(
                        android.provider.ContactsContract.Contacts.CONTENT_URI, c.getLong(0)));
                shadowOf(systemRequester).receiveResult(systemRequest, Activity.RESULT_OK, data);
            }
            systemRequest = null;
            return "picked " + name;
        }

        /** adb push: a host file (or folder) copied onto the device's storage, to PATH there (a folder keeps its name). */
        String push(String hostFile, String path) throws IOException {
            File from = new File(hostFile);
            if (!from.exists()) return "no file " + hostFile + " on the host";
            File storage = android.os.Environment.getExternalStorageDirectory();
            File to = new File(storage, path);
            if (path.isEmpty() || path.endsWith("/") || to.isDirectory()) to = new File(to, from.getName());
            to.getParentFile().mkdirs();
            copy(from.toPath(), to.toPath());
            return "pushed " + hostFile + " to " + to.getPath();
        }

        String shot(String file) throws IOException {
            View v = root();
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
            draw(v, new Canvas(b));
            try (FileOutputStream f = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, f);
            }
            return "saved " + file;
        }
    }

    /** Builds a GSM SMS-DELIVER PDU (7-bit default alphabet), the form the radio hands to apps. */
    static final class Pdu {
        static byte[] deliver(String from, String text) {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            b.write(0); // no SMSC
            b.write(0x04); // SMS-DELIVER
            String digits = from.replaceAll("[^0-9]", "");
            boolean alpha = digits.isEmpty() || !from.replaceAll("[+\\s-]", "").matches("\\d+");
            if (alpha) {
                byte[] packed = pack(from);
                b.write((from.length() * 7 + 3) / 4);
                b.write(0xD0);
                b.write(packed, 0, packed.length);
            } else {
                b.write(digits.length());
                b.write(from.startsWith("+") ? 0x91 : 0x81);
                String d = digits.length() % 2 == 1 ? digits + "F" : digits;
                for (int i = 0; i < d.length(); i += 2) {
                    b.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
                }
            }
            b.write(0); // protocol id
            b.write(0); // 7-bit default alphabet
            java.util.Calendar c = java.util.Calendar.getInstance();
            int[] ts = {c.get(java.util.Calendar.YEAR) % 100, c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH),
                    c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE), c.get(java.util.Calendar.SECOND), 0};
            for (int t : ts) b.write(((t % 10) << 4) | (t / 10));
            byte[] packed = pack(text);
            b.write(text.length());
            b.write(packed, 0, packed.length);
            return b.toByteArray();
        }

        static byte[] pack(String s) {
            byte[] out = new byte[(s.length() * 7 + 7) / 8];
            for (int i = 0; i < s.length(); i++) {
                int ch = s.charAt(i) & 0x7F;
                int bit = i * 7;
                out[bit / 8] |= (byte) (ch << (bit % 8));
                if (bit % 8 > 1 && bit / 8 + 1 < out.length) out[bit / 8 + 1] |= (byte) (ch >> (8 - bit % 8));
            }
            return out;
        }
    }
}
