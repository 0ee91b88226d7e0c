package com.cyvetec.iloyalty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cyvetec.iloyalty.activity.UserGuideActivity;
import com.cyvetec.iloyalty.activity.login.LoginActivity;
import com.cyvetec.iloyalty.fragment.dialog.ProgressDialogFragment;
import com.cyvetec.iloyalty.helper.DatabaseManager;
import com.cyvetec.iloyalty.helper.RequestManager;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty_cn.R;
import com.galriro.library.cache.BasicImageCache;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.laomo.zxing.BaseCaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer;
import stubs.till.TillServer;

/**
 * Runs the app under Robolectric as Android would: the stand-ins up on 127.0.0.1 with the app's
 * server setting pointing at them, activities started from the intents the app sends, the main
 * looper run while replies come in. Used by the start command and the tests.
 */
public class AppRunner {
    public static BackendServer backend;
    public static TillServer till;

    /** Requests of an earlier test in this JVM whose replies went with that test's main looper. */
    private static final Set<Object> staleRequests = new HashSet<>();
    /** Timers of an earlier test in this JVM (the till client's 10 s timers outlive a test). */
    private static final Set<Thread> staleTimers = new HashSet<>();

    /** The application of the test that last started the stand-ins. */
    private static Object application;

    /** Starts both stand-ins once and points the app at them; gives the device its id. */
    public static void startStandIns() throws Exception {
        if (backend == null) {
            File dbDir = new File(System.getProperty("build.dir", "target"), "assets");
            backend = BackendServer.start(0, dbDir);
            till = TillServer.start(0, new File(dbDir, "SERVER_QRCODE_DB.db"));
            backend.setSocketPort(till.port());
            till.onServed(backend::redeemSelectedCoupons);
        }
        // The setting comes before anything reads EnvironmentConfig, whose image URL is fixed as it loads.
        System.setProperty("iloyalty.serverUrl", backend.url());
        System.setProperty("iloyalty.serverHost", "127.0.0.1");
        System.setProperty("iloyalty.portNumber", String.valueOf(till.port()));
        System.setProperty("iloyalty.twitterUrl", backend.url()); // no Twitter here: the backend refuses its calls
        if (application != RuntimeEnvironment.getApplication()) {
            // Each test is a new process: the app's process-wide state starts afresh, but for the
            // image cache of BitmapCache, a singleton that outlives the test as well.
            application = RuntimeEnvironment.getApplication();
            Constructor<AppState> constructor = AppState.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            AppState fresh = constructor.newInstance();
            for (Field field : AppState.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getType() != BasicImageCache.class) {
                    field.setAccessible(true);
                    field.set(AppState.getInstance(), field.get(fresh));
                }
            }
        }
        staleRequests.clear();
        staleRequests.addAll(currentRequests());
        staleTimers.clear();
        staleTimers.addAll(Thread.getAllStackTraces().keySet());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric0001");
        // The device grants the manifest's install-time permission that libraries check for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Each test has a data folder of its own, while the app reads its database folder once.
        DatabaseManager.dataPath = EnvironmentConfig.getDatabasePath();
        DatabaseManager.sourcePath = EnvironmentConfig.getTempDatabasePath();
    }

    /** Starts the app from its launcher; returns the splash once it moves on or shows a dialog. */
    public static Activity launchApp() throws Exception {
        startStandIns();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        settle(splash, 10000);
        return splash;
    }

    /** Starts the app from its launcher; returns the screen the splash moves on to, if any. */
    public static Activity startApp() throws Exception {
        return next(launchApp());
    }

    /** Starts the app as a new user does: through the user guide's start button to the member option screen. */
    public static Activity memberOption() throws Exception {
        Activity screen = startApp();
        if (screen instanceof UserGuideActivity) {
            ViewPager pager = screen.findViewById(R.id.user_guide_viewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            View start = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = pager.getChildAt(i).findViewById(R.id.user_guide_start_btn);
                if (button != null && button.getVisibility() == View.VISIBLE) start = button;
            }
            start.performClick();
            screen = next(screen);
        }
        return screen;
    }

    /** Starts the app and logs in on the login screen; returns the screen the login opens. */
    public static Activity login(String memberId, String password) throws Exception {
        startApp();
        Activity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.member_id_edittext)).setText(memberId);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.confirm_button).performClick();
        settle(login, 10000);
        return next(login);
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Runs the main looper until the activity (unless null) starts another one or shows a dialog,
     * or the app has gone quiet (see {@link #quiet()}) and stayed so for a few rounds, or the time is up.
     */
    public static void settle(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        int quietRounds = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity != null && (shadowOf(activity).peekNextStartedActivity() != null || alertShown(activity))) {
                return;
            }
            quietRounds = quiet() ? quietRounds + 1 : 0;
            if (quietRounds == 3) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the app has gone quiet, even as it opens another screen, or the time is up. */
    public static void awaitQuiet(long millis) throws InterruptedException {
        settle(null, millis);
    }

    /** Runs the main looper until this text is on the activity's screen, or the time is up. */
    public static void awaitText(Activity activity, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (texts(activity).contains(text)) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Whether nothing can happen without the test doing something: the main looper has nothing due,
     * no Volley request is in flight (it leaves the queue only once its reply has been delivered on
     * the main thread), and no other thread runs the app's code, an AsyncTask or waits out a Timer of its own (the
     * stand-in HTTP server has one too).
     * The main looper's clock moves as settle waits; a postDelayed task counts once it is due within
     * half a second (Volley's ImageLoader hands an image to its view 100 ms after it arrives).
     */
    static boolean quiet() {
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return busy() == null && (next == 0 || next > SystemClock.uptimeMillis() + 500);
    }

    /** The requests on the app's Volley queue that have not finished yet. */
    private static Set<Object> currentRequests() {
        try {
            Field queueField = RequestManager.class.getDeclaredField("requestQueue");
            queueField.setAccessible(true);
            Object queue = queueField.get(RequestManager.getInstance());
            if (queue == null) {
                return new HashSet<>();
            }
            Field currentField = RequestQueue.class.getDeclaredField("mCurrentRequests");
            currentField.setAccessible(true);
            Set<?> current = (Set<?>) currentField.get(queue);
            synchronized (current) {
                return new HashSet<>(current);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What keeps the app busy: a request in flight or a thread at work; null when nothing does. */
    private static String busy() {
        Set<Object> requests = currentRequests();
        requests.removeAll(staleRequests);
        if (!requests.isEmpty()) {
            return "requests " + requests;
        }
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("com.cyvetec.") || name.startsWith("com.galriro.") || name.startsWith("com.laomo.")
                        || name.startsWith("android.os.AsyncTask")
                        || name.equals("java.util.TimerThread") && thread.getName().startsWith("Timer-")
                        && !staleTimers.contains(thread)
                        && thread.getState() == Thread.State.TIMED_WAITING) {
                    return "thread " + thread.getName() + " at " + frame;
                }
            }
        }
        return null;
    }

    /** Starts the activity that the given one asked for, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Opens the main screen's side menu and taps the entry with this English title. */
    public static void sideMenu(Activity main, String titleEn) {
        main.findViewById(R.id.actionbar_up_btn_layout).performClick();
        ExpandableListView menu = main.findViewById(R.id.side_menu);
        List<ContentSectionGroup> groups = AppState.getInstance().getMenuItems();
        for (int g = 0; g < groups.size(); g++) {
            for (int c = 0; c < groups.get(g).getSections().size(); c++) {
                if (titleEn.equals(groups.get(g).getSections().get(c).getTitleEn())) {
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no side menu entry " + titleEn);
    }

    /** The activity's last added fragment of this class that has a view, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> fragmentClass) {
        T found = null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment) && fragment.getView() != null) {
                found = fragmentClass.cast(fragment);
            }
        }
        return found;
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog the activity shows last. */
    public static void tapDialog(Activity activity, int which) {
        List<Dialog> shown = dialogs(activity);
        ((AlertDialog) shown.get(shown.size() - 1)).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of an activity that finished to the activity that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the text shown on screen (the last dialog's first, then the activity's): the nearest
     * clickable view holding it, or its row when it sits in a list.
     */
    public static void tap(Activity activity, String text) {
        View view = null;
        for (Dialog dialog : dialogs(activity)) {
            View found = shownText(dialog.getWindow().getDecorView(), text);
            view = found != null ? found : view;
        }
        view = view != null ? view : shownText(activity.getWindow().getDecorView(), text);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners() || v.isClickable()) {
                v.performClick();
                break;
            }
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + texts(activity));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog fragments that show a dialog now. */
    private static List<DialogFragment> dialogFragments(Activity activity) {
        List<DialogFragment> shown = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    shown.add((DialogFragment) fragment);
                }
            }
        }
        return shown;
    }

    /** The dialogs that the activity's dialog fragments show. */
    public static List<Dialog> dialogs(Activity activity) {
        List<Dialog> dialogs = new ArrayList<>();
        for (DialogFragment fragment : dialogFragments(activity)) {
            dialogs.add(fragment.getDialog());
        }
        return dialogs;
    }

    /** Whether a dialog other than the progress spinner is up. */
    private static boolean alertShown(Activity activity) {
        for (Fragment fragment : dialogFragments(activity)) {
            if (!(fragment instanceof ProgressDialogFragment)) {
                return true;
            }
        }
        return false;
    }

    /** Every text on screen, the activity's first and then its dialogs'. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogs(activity)) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Holds a QR code with this text before the camera stand-in: draws it into BUILD/qr/TEXT.png. */
    public static File showQr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(System.getProperty("build.dir", "target"), "qr/" + text + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(BaseCaptureActivity.PROP_QR_IMAGE, file.getPath());
        return file;
    }

    /** Draws the activity, with its dialogs over it, into target/screens/NAME.png. */
    public static File savePng(Activity activity, String name) throws Exception {
        int width = 480, height = 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, width, height);
        for (Dialog dialog : dialogs(activity)) {
            canvas.drawARGB(0x80, 0, 0, 0);
            View decor = dialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(width - 40, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            canvas.save();
            canvas.translate((width - decor.getMeasuredWidth()) / 2f, (height - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("build.dir", "target"), "screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void draw(View view, Canvas canvas, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }
}
