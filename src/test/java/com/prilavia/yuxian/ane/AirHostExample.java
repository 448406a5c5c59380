package com.prilavia.yuxian.ane;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.prilavia.yuxian.ane.unzip.UNZIPANE;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the AIR host's part for both extensions on an activity under Robolectric. Run as
 * mvn -B test -Dtest=AirHostExample -Dcalls=FILE, where each line of FILE is
 * FUNCTION [json array of arguments]. The tests drive the extensions through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    /** The status events that the contexts dispatched, as "level: code". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public Activity activity;
    /**
     * Each function name maps to the context that registered it; a name both extensions register
     * keeps the one loaded later.
     */
    private final Map<String, FREContext> contexts = new HashMap<String, FREContext>();
    private final Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

    /** Builds the activity, loads both extensions and takes a context from each. */
    public AirHostExample start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        load(new DorrevikANE(), DorrevikANE.ANEContext.DOWNJOYPROXY.toString());
        load(new UNZIPANE(), UNZIPANE.ANEContext.UNZIPANEPROXY.toString());
        return this;
    }

    private void load(FREExtension extension, String contextType) {
        extension.initialize();
        FREContext context = extension.createContext(contextType);
        // Every status event a context dispatches is recorded as "level: code", the form the tests
        // compare against.
        context.attach(activity, (code, level) -> events.add(level + ": " + code));
        for (Map.Entry<String, FREFunction> function : context.getFunctions().entrySet()) {
            functions.put(function.getKey(), function.getValue());
            contexts.put(function.getKey(), context);
        }
    }

    /** Calls a function as ActionScript does, with strings, numbers and booleans, or null. */
    public FREObject call(String function, Object... args) {
        // A null args array reaches the function as null, not as an empty array, so missing
        // arguments can be tested.
        FREObject[] objects = args == null ? null : new FREObject[args.length];
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            // An Integer stays an int and any other Number becomes a double, so 6 and 1.5 arrive
            // as different types; anything else must be a String, or the cast throws.
            objects[i] = arg instanceof Integer ? FREObject.newObject((Integer) arg)
                    : arg instanceof Number ? FREObject.newObject(((Number) arg).doubleValue())
                    : arg instanceof Boolean ? FREObject.newObject((Boolean) arg)
                    : FREObject.newObject((String) arg);
        }
        // An unknown function name finds no entry and throws a NullPointerException here.
        return functions.get(function).call(contexts.get(function), objects);
    }

    /** Waits for the work in the background, then runs what it posted to the main thread. */
    public void settle() throws InterruptedException {
        // The serial executor runs tasks one at a time, so this one runs only after all work
        // queued before it. The wait is at most 60 seconds, and the method goes on even if it
        // times out.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(60, TimeUnit.SECONDS);
        // Only after that do the results posted to the main looper run.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void run() throws Exception {
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // The first word is the function; the rest, if any, is a JSON array such as [6,
            // "Gold", "60 gold coins"].
            String[] parts = line.trim().split("\\s+", 2);
            JSONArray json = new JSONArray(parts.length > 1 ? parts[1] : "[]");
            Object[] args = new Object[json.length()];
            for (int i = 0; i < args.length; i++) {
                // JSONArray gives an Integer for 6 and a Double for 1.5, the types call tells
                // apart.
                args[i] = json.get(i);
            }
            FREObject result = call(parts[0], args);
            // A function that fails returns null; the others carry an int result property.
            System.out.println(line + "\n  result: " + (result == null ? "null" : result.getProperty("result").getAsInt()));
            settle();
            // The latest open dialog is closed with back, as a user would, so the next line starts
            // with none showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  a dialog shows: " + dialog.getClass().getSimpleName() + "; the user presses back");
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            for (String event : events) {
                System.out.println("  " + event);
            }
            // Cleared so that each line prints only its own events.
            events.clear();
        }
    }
}
