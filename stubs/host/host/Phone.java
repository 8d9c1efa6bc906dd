// The phone under Robolectric: installs and starts the app, follows its screens as Android would, does a person's steps and prints each screen.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.FieldServer;

public class Phone {
    private static final String PERMISSIONS_WHO = "@android:requestPermissions:";
    private static final int RESUMED = 3, PAUSED = 2, STOPPED = 1, CREATED = 0;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final List<Screen> stack = new ArrayList<>();
    private final AtomicInteger busy = new AtomicInteger();
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
        Thread t = new Thread(r, "AsyncTask");
        t.setDaemon(true);
        return t;
    });
    private final StringBuilder notes = new StringBuilder();
    private int toasts;

    private static class Screen {
        final ActivityController<? extends Activity> ctl;
        final Screen caller;
        final int requestCode;
        int state = CREATED;

        Screen(ActivityController<? extends Activity> ctl, Screen caller, int requestCode) {
            this.ctl = ctl;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private interface Action {
        void run() throws Exception;
    }

    // A step the phone or the person cannot do (no such view, disabled button...).
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    public static Phone boot() {
        return new Phone();
    }

    private Phone() {
        worker.allowCoreThreadTimeOut(true);
        // As on a phone, a spinner tells its listener of a selection the app makes at the next layout, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        act("boot", () -> {
            PackageManager pm = app.getPackageManager();
            String[] permissions = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                // Every permission the manifest requests is granted at boot, unlike a fresh
                // install on Android 6 and later, where runtime permissions start denied until the
                // person allows them.
                shadowOf(app).grantPermissions(permissions);
            }
            FieldServer.start();
            FieldServer.reset();
            ShadowPausedAsyncTask.overrideExecutor(task -> {
                busy.incrementAndGet();
                worker.execute(() -> {
                    try {
                        task.run();
                    } finally {
                        busy.decrementAndGet();
                    }
                });
            });
            install("com.pritetec.registersdk", RdService.class, "in.gov.uidai.rdservice.fp.INFO", "in.gov.uidai.rdservice.fp.CAPTURE");
            install("host.rdservice.iris", RdService.class, "in.gov.uidai.rdservice.iris.INFO", "in.gov.uidai.rdservice.iris.CAPTURE");
            install("host.camera", Camera.class, MediaStore.ACTION_IMAGE_CAPTURE);
            if (!(Shadow.extract(new Geocoder(app)) instanceof GeocoderShadow)) {
                throw new Refused("the geocoder stand-in is not active: add shadows=host.GeocoderShadow to robolectric.properties");
            }
            gps(16.3067, 80.4365);
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = pm.queryIntentActivities(main, 0);
            if (launchers.isEmpty()) {
                throw new Refused("the manifest has no launcher activity");
            }
            ActivityInfo ai = launchers.get(0).activityInfo;
            open(main.setComponent(new ComponentName(ai.packageName, ai.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        });
    }

    // Another app on the phone: a package with one activity answering the given actions.
    private void install(String pkg, Class<? extends Activity> cls, String... actions) {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        spm.installPackage(info);
        ComponentName cn = new ComponentName(pkg, cls.getName());
        spm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        spm.addIntentFilterForActivity(cn, filter);
    }

    // The phone's position, from both the satellite and the network provider.
    public void gps(double lat, double lon) {
        ShadowLocationManager slm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(LocationManager.GPS_PROVIDER.equals(provider) ? 5 : 30);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            slm.simulateLocation(provider, location);
        }
    }

    public void run(String steps) {
        for (String step : steps.split(";")) {
            final String s = step.trim();
            if (!s.isEmpty()) {
                act(s, () -> step(s));
            }
        }
    }

    private void step(String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "";
        String rest = w.length > 2 ? w[2] : "";
        String label = step.substring(w[0].length()).trim();
        switch (w[0]) {
            case "type": {
                View v = shown(arg);
                if (!(v instanceof EditText) || !v.isEnabled() || !v.isFocusable()) {
                    throw new Refused(arg + " does not take typing");
                }
                v.requestFocus();
                ((EditText) v).setText(rest.matches("\\{otp \\d+}") ? FieldServer.otp(rest.substring(5, rest.length() - 1)) : rest);
                ((EditText) v).setSelection(((EditText) v).length());
                break;
            }
            case "tap": {
                View v = view(arg) == null ? withText(label) : null;
                click(v == null ? shown(arg) : v, label);
                break;
            }
            case "pick": {
                View v = shown(arg);
                if (!(v instanceof AdapterView) || !v.isEnabled()) {
                    throw new Refused(arg + (v.isEnabled() ? " is not a list to pick from" : " is disabled"));
                }
                AdapterView<?> list = (AdapterView<?>) v;
                int position = (int) number(rest);
                if (position < 0 || position >= list.getCount()) {
                    throw new Refused(arg + " has no position " + position + " (" + list.getCount() + " items)");
                }
                if (list instanceof Spinner) {
                    ((Spinner) list).setSelection(position, false);
                } else {
                    list.setSelection(position);
                }
                break;
            }
            case "check": {
                View v = shown(arg);
                if (!(v instanceof CompoundButton)) {
                    throw new Refused(arg + " is not a check box or radio button");
                }
                if (!((CompoundButton) v).isChecked()) {
                    click(v, arg);
                }
                break;
            }
            case "press": {
                Dialog d = dialogShowing();
                View button = d == null ? null : withText(d.getWindow().getDecorView(), label);
                if (button == null) {
                    throw new Refused(d == null ? "no dialog is open" : "the dialog has no button " + label);
                }
                click(button, label);
                break;
            }
            case "back": {
                Dialog d = dialogShowing();
                if (d != null) {
                    d.onBackPressed();
                } else if (activity() != null) {
                    activity().onBackPressed();
                }
                break;
            }
            case "wait":
                for (long left = (long) number(arg); left > 0; left -= 100) {
                    looper.idleFor(Duration.ofMillis(Math.min(left, 100)));
                    settle();
                }
                break;
            case "start": {
                ActivityInfo found = null;
                for (ActivityInfo ai : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                    if (ai.name.equals(arg) || ai.name.endsWith("." + arg)) {
                        found = ai;
                    }
                }
                if (found == null) {
                    throw new Refused("no activity " + arg + " in the manifest");
                }
                open(new Intent().setClassName(found.packageName, found.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
                break;
            }
            case "gps":
                gps(number(arg), number(rest));
                break;
            default:
                throw new Refused("unknown step " + w[0]);
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new Refused("not a number: " + text);
        }
    }

    // Runs an action, lets the app come to rest and prints the screen; a failure prints and throws.
    private void act(String name, Action action) {
        try {
            action.run();
            settle();
            print(name, null);
        } catch (Throwable e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            String reason = e instanceof Refused ? e.getMessage() : "the app crashed: " + cause;
            StringBuilder where = new StringBuilder();
            for (StackTraceElement frame : e instanceof Refused ? new StackTraceElement[0] : cause.getStackTrace()) {
                if (frame.getClassName().startsWith("host.")) {
                    break;
                }
                where.append("\n    at ").append(frame);
            }
            print(name, "step failed: " + reason + where);
            throw new AssertionError("step failed: " + reason, e instanceof Refused ? null : e);
        }
    }

    private void print(String name, String failure) {
        StringBuilder sb = new StringBuilder("== ").append(name).append('\n').append(notes);
        notes.setLength(0);
        if (failure != null) {
            sb.append(failure).append('\n');
        }
        sb.append(screen());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("  toast: ").append(toast()).append('\n');
        }
        System.out.print(sb);
        System.out.flush();
    }

    // Runs the main looper and waits for background work until nothing moves any more.
    private void settle() throws ClassNotFoundException {
        for (int round = 0; ; round++) {
            if (round > 500) {
                throw new Refused("the app does not come to rest");
            }
            looper.idle();
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (busy.get() > 0) {
                if (System.nanoTime() > end) {
                    throw new Refused("background work still running after 10 s");
                }
                looper.idle();
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            looper.idle();
            if (!follow() && busy.get() == 0 && looper.isIdle()) {
                if (round > 20 || !layoutPending()) {
                    return;
                }
                looper.idleFor(ShadowChoreographer.getFrameDelay());
            }
        }
    }

    // Views wait for the next frame to be laid out: lists make their rows then, spinners tell their selection.
    private boolean layoutPending() {
        Dialog d = dialogShowing();
        return activity() != null && activity().getWindow().getDecorView().isLayoutRequested()
                || d != null && d.getWindow().getDecorView().isLayoutRequested();
    }

    // Opens what the app started and closes what it finished, as Android's activity manager would.
    private boolean follow() throws ClassNotFoundException {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            open(next.intent, top(), next.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).ctl.get().isFinishing()) {
                close(stack.get(i), true);
                changed = true;
            }
        }
        return changed;
    }

    // Starts an activity as Android would: the app's own, another app's stand-in, or (for anything else) just notes it.
    private void open(Intent intent, Screen caller, int requestCode) throws ClassNotFoundException {
        // A permission request is answered at once with the current grant state and no system
        // dialog, where Android asks the person about any runtime permission not yet granted.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                results[i] = app.checkSelfPermission(names[i]);
            }
            shadowOf(caller.ctl.get()).internalCallDispatchActivityResult(PERMISSIONS_WHO, requestCode, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            return;
        }
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (found.isEmpty()) {
            ComponentName cn = intent.getComponent();
            if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
                // Android reports an undeclared activity with ActivityNotFoundException from the
                // app's startActivity call; here an IllegalStateException is raised later, while
                // the phone settles after the step.
                throw new IllegalStateException(cn.getClassName() + " is not declared in the manifest");
            }
            // Android's startActivity throws ActivityNotFoundException when no activity matches;
            // this code only notes the intent, and the app goes on as if it had been opened.
            notes.append("(opened ").append(intent.getAction()).append(intent.getData() == null ? "" : " " + intent.getData()).append(")\n");
            return;
        }
        ActivityInfo ai = found.get(0).activityInfo;
        Class<? extends Activity> cls = Class.forName(ai.name).asSubclass(Activity.class);
        // FLAG_ACTIVITY_CLEAR_TASK is applied here even without FLAG_ACTIVITY_NEW_TASK, which
        // Android requires alongside it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.get(0), false);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).ctl.get().getClass() == cls) {
                    while (stack.size() > i) {
                        close(stack.get(i), false);
                    }
                }
            }
        }
        Screen below = top();
        if (below != null) {
            pause(below);
        }
        // Activities of the packages installed at boot are built in this same process and main
        // looper, and all screens share one stack, while Android runs another app's activity in
        // its own process and keeps separate tasks.
        Screen s = new Screen(Robolectric.buildActivity(cls, new Intent(intent).setClassName(ai.packageName, ai.name)), caller, requestCode);
        stack.add(s);
        s.ctl.create();
        if (!s.ctl.get().isFinishing()) {
            s.ctl.start().postCreate(null).resume().visible();
            s.state = RESUMED;
            if (below != null && below.state == PAUSED) {
                below.ctl.stop();
                below.state = STOPPED;
            }
        }
    }

    // Ends a screen; going back, its result goes to its caller and the screen below comes up again.
    private void close(Screen s, boolean back) {
        boolean wasTop = s == top();
        stack.remove(s);
        Activity a = s.ctl.get();
        pause(s);
        if (back && s.requestCode >= 0 && stack.contains(s.caller)) {
            shadowOf(s.caller.ctl.get()).internalCallDispatchActivityResult(null, s.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (back && wasTop && top() != null) {
            Screen t = top();
            if (t.state == STOPPED) {
                t.ctl.restart();
            }
            t.ctl.resume();
            t.state = RESUMED;
        }
        if (s.state == PAUSED) {
            s.ctl.stop();
        }
        s.ctl.destroy();
    }

    private void pause(Screen s) {
        if (s.state == RESUMED) {
            s.ctl.pause();
            s.state = PAUSED;
        }
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : top().ctl.get();
    }

    // The open dialog of the top screen (or one not tied to any screen), or null.
    private Dialog dialogShowing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (!(c instanceof Activity) || c == activity())) {
                return d;
            }
        }
        return null;
    }

    // Title and message (all texts but buttons and fields) of the open dialog, or "".
    public String dialog() {
        Dialog d = dialogShowing();
        StringBuilder sb = new StringBuilder();
        if (d != null) {
            texts(d.getWindow().getDecorView(), sb, false);
        }
        return sb.toString().trim();
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    public String screenName() {
        return activity().getClass().getSimpleName();
    }

    public String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    // The view with this id (id#n: the n-th, or row n of the list with this id), in the open dialog first, then the screen; shown ones first.
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String spec) {
        String name = spec;
        int n = 1;
        int hash = spec.indexOf('#');
        if (hash > 0) {
            name = spec.substring(0, hash);
            n = (int) number(spec.substring(hash + 1));
        }
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0 || activity() == null) {
            return null;
        }
        Dialog d = dialogShowing();
        List<View> roots = new ArrayList<>();
        if (d != null) {
            roots.add(d.getWindow().getDecorView());
        }
        roots.add(activity().getWindow().getDecorView());
        for (boolean shownOnly : new boolean[]{true, false}) {
            for (View root : roots) {
                List<View> hits = new ArrayList<>();
                collect(root, id, shownOnly, hits);
                if (hash > 0 && hits.size() == 1 && rows(hits.get(0)) != null) {
                    ViewGroup rows = rows(hits.get(0));
                    int i = n - 1 - (rows instanceof AdapterView ? ((AdapterView<?>) rows).getFirstVisiblePosition() : 0);
                    return i >= 0 && i < rows.getChildCount() ? (T) rows.getChildAt(i) : null;
                }
                if (hits.size() >= n) {
                    return (T) hits.get(n - 1);
                }
            }
        }
        return null;
    }

    private void collect(View v, int id, boolean shownOnly, List<View> hits) {
        if (shownOnly && v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            hits.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, shownOnly, hits);
            }
        }
    }

    private View shown(String spec) {
        View v = view(spec);
        if (v == null) {
            throw new Refused("no view " + spec + " on " + (activity() == null ? "the screen" : activity().getClass().getSimpleName()));
        }
        if (!v.isShown()) {
            throw new Refused(spec + " is not shown");
        }
        return v;
    }

    // A shown view with this text, in the open dialog first, then the screen.
    private View withText(String text) {
        Dialog d = dialogShowing();
        View v = d == null ? null : withText(d.getWindow().getDecorView(), text);
        return v != null || activity() == null ? v : withText(activity().getWindow().getDecorView(), text);
    }

    private View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    // A finger on the view: the nearest clickable view under it takes the tap, or the list it is a row of.
    private void click(View v, String label) {
        for (View c = v; c != null; ) {
            ViewParent p = c.getParent();
            if (c.isClickable() || c.hasOnClickListeners()) {
                if (!c.isEnabled()) {
                    throw new Refused(label + " is disabled");
                }
                // performClick skips touch dispatch, so OnTouchListeners and onTouchEvent never
                // see the tap, unlike a real finger on the screen.
                c.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
            c = p instanceof View ? (View) p : null;
        }
        throw new Refused("nothing happens on tapping " + label);
    }

    // The top screen: its name, then every shown view with an id or a text, then the open dialog.
    public String screen() {
        Activity a = activity();
        StringBuilder sb = new StringBuilder(a == null ? "(no screen)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) {
            walk(a.getWindow().getDecorView(), "  ", sb);
        }
        Dialog d = dialogShowing();
        if (d != null) {
            sb.append("  [dialog]\n");
            walk(d.getWindow().getDecorView(), "    ", sb);
        }
        return sb.toString();
    }

    private void walk(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(v.getId()) : null;
        if (v instanceof Spinner) {
            Spinner sp = (Spinner) v;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < sp.getCount() && i < 12; i++) {
                items.append(i == 0 ? "" : ", ").append(i).append(' ').append(item(sp, i));
            }
            line(sb, indent, id, sp.getCount() == 0 ? "(empty)" : item(sp, Math.max(0, sp.getSelectedItemPosition()))
                    + "  (" + items + (sp.getCount() > 12 ? ", ..." : "") + ")");
        } else if (rows(v) != null) {
            ViewGroup rows = rows(v);
            int first = v instanceof AdapterView ? ((AdapterView<?>) v).getFirstVisiblePosition() : 0;
            if (id != null) {
                line(sb, indent, id, "");
            }
            for (int i = 0; i < rows.getChildCount(); i++) {
                sb.append(indent).append("#").append(first + i + 1).append('\n');
                walk(rows.getChildAt(i), indent + "  ", sb);
            }
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            if (v instanceof CompoundButton) {
                text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
            } else if (text.isEmpty() && tv.getHint() != null && tv.getHint().length() > 0) {
                text = "[" + tv.getHint() + "]";
            } else if (id == null && v instanceof Button) {
                id = "button";
            }
            if (tv.getError() != null) {
                text += "  (error: " + tv.getError() + ")";
            }
            if (id != null || !text.isEmpty()) {
                line(sb, indent, id, text);
            }
        } else if (v instanceof ViewGroup) {
            if (id != null && v.isClickable()) {
                line(sb, indent, id, "");
            }
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), indent, sb);
            }
        } else if (id != null) {
            Drawable picture = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
            line(sb, indent, id, picture instanceof BitmapDrawable ? "(picture " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight() + ")" : "");
        }
    }

    // The row views of a list (ListView or the RecyclerView stand-in's row layout), or null for other views.
    private static ViewGroup rows(View v) {
        return v instanceof RecyclerView ? (ViewGroup) ((ViewGroup) v).getChildAt(0) : v instanceof AdapterView && !(v instanceof Spinner) ? (ViewGroup) v : null;
    }

    private static String item(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        Object item = adapter.getItem(position);
        if (item instanceof CharSequence) {
            return item.toString();
        }
        View row = adapter.getView(position, null, list);
        StringBuilder sb = new StringBuilder();
        texts(row, sb, true);
        return sb.length() > 0 ? sb.toString().trim().replace('\n', ' ') : String.valueOf(item);
    }

    // The texts under a view in order; buttons and fields only if all.
    private static void texts(View v, StringBuilder sb, boolean all) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0 && (all || !(v instanceof Button) && !(v instanceof EditText))) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb, all);
            }
        }
    }

    private static void line(StringBuilder sb, String indent, String id, String text) {
        sb.append(indent).append(id == null ? "" : text.isEmpty() ? id : id + ": ").append(text.replace("\n", " | ")).append('\n');
    }
}
