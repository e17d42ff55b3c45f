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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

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
            "sms NUMBER TEXT           receive an SMS",
            "call NUMBER               an incoming call rings; 'call end' hangs up",
            "clock MINUTES             move the clock forward; alarms that come due fire",
            "broadcast boot|screen-on|screen-off|package-added PATH   deliver a system broadcast",
            "sim IMSI                  change the SIM (its subscriber id)",
            "location LAT LON          give the device a location fix",
            "shot FILE.png             save a screenshot",
            "quit");

    static BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    static PrintStream out = System.out;
    static File dataFolder;

    public static void main(String[] args) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--data")) {
                dataFolder = new File(args[i + 1]);
            }
        }
        Result r = new JUnitCore().run(AppStart.class);
        r.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric session that the start runs in. */
    @Test
    public void run() throws Exception {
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

        public static Session start(File data) throws IOException {
            Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dorrarex.kts-dataDir");
            if (data != null && data.isDirectory()) copy(data.toPath(), dataDir);
            Session s = new Session(RuntimeEnvironment.getApplication());
            s.idle();
            Intent main = s.app.getPackageManager().getLaunchIntentForPackage(s.app.getPackageName());
            s.launch(main);
            s.idle();
            return s;
        }

        Session(Application app) {
            this.app = app;
        }

        public void save(File data) throws IOException {
            if (data == null) return;
            data.mkdirs();
            copy(new File(app.getApplicationInfo().dataDir).toPath(), data.toPath());
        }

        static void copy(Path from, Path to) throws IOException {
            try (Stream<Path> all = Files.walk(from)) {
                for (Path p : (Iterable<Path>) all::iterator) {
                    Path t = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(t);
                    else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }

        /** Runs what the main thread and the app's threads have queued. */
        public void idle() {
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                followStartedActivities();
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        Activity launch(Intent intent) {
            try {
                Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                out.println("(opens " + c.getSimpleName() + ")");
                Activity a = Robolectric.buildActivity(c, intent).setup().get();
                stack.add(a);
                return a;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Opens the activities that the app started, as the system would, and drops finished ones. */
        void followStartedActivities() {
            for (int guard = 0; guard < 10; guard++) {
                Intent next = null;
                for (Activity a : new ArrayList<>(stack)) {
                    Intent i = shadowOf(a).getNextStartedActivity();
                    if (i != null) next = i;
                }
                Intent fromApp = shadowOf(app).getNextStartedActivity();
                if (fromApp != null) next = fromApp;
                for (Activity a : new ArrayList<>(stack)) {
                    if (a.isFinishing()) {
                        out.println("(closes " + a.getClass().getSimpleName() + ")");
                        stack.remove(a);
                    }
                }
                if (next == null) return;
                ComponentName cn = next.resolveActivity(app.getPackageManager());
                if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
                    out.println("(the app asks the system for: " + next + ")");
                    continue;
                }
                next.setComponent(cn);
                launch(next);
            }
        }

        public Activity top() {
            stack.removeIf(Activity::isFinishing);
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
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
                case "sms": result = sms(w[1], w.length > 2 ? w[2] : ""); break;
                case "call": result = call(rest); break;
                case "clock": result = clock(Long.parseLong(rest)); break;
                case "broadcast": result = broadcast(w[1], w.length > 2 ? w[2] : null); break;
                case "sim": shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(rest);
                    app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
                    result = "SIM changed"; break;
                case "location": result = location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                case "shot": result = shot(rest); break;
                default: return "unknown command: " + w[0] + "\n" + HELP;
            }
            idle();
            return result;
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
            v.performClick();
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
                return "call ended";
            }
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
            return "ringing: " + number;
        }

        /** Moves both clocks forward and fires the alarms that came due, in time order. */
        public String clock(long minutes) {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            int fired = 0;
            for (boolean again = true; again; ) {
                again = false;
                for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                    long now = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP
                            ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
                    if (a.triggerAtTime <= now) {
                        alarms.fireAlarm(a);
                        idle();
                        fired++;
                        again = fired < 100;
                        break;
                    }
                }
            }
            return "clock moved " + minutes + " min; alarms fired: " + fired;
        }

        public String broadcast(String what, String arg) {
            Intent i;
            switch (what) {
                case "boot": i = new Intent(Intent.ACTION_BOOT_COMPLETED); break;
                case "screen-on": i = new Intent(Intent.ACTION_SCREEN_ON); break;
                case "screen-off": i = new Intent(Intent.ACTION_SCREEN_OFF); break;
                case "package-added":
                    i = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + new File(arg).getName()));
                    i.putExtra("path", arg);
                    break;
                default: return "unknown broadcast " + what;
            }
            app.sendBroadcast(i);
            return "delivered " + i.getAction();
        }

        String location(double lat, double lon) {
            LocationManager lm = app.getSystemService(LocationManager.class);
            for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = new Location(p);
                l.setLatitude(lat);
                l.setLongitude(lon);
                l.setAccuracy(10);
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(l);
            }
            return "location set";
        }

        String shot(String file) throws IOException {
            View v = root();
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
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
