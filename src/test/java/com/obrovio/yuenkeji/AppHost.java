/*
 * Starts the backend replacement, publishes its address in the "server.url" system property, then
 * runs the nested Device class through JUnit so that Robolectric hosts the app inside one long
 * test method. Device keeps its own stack of activity controllers. launch pushes the launcher
 * activity, each input command acts on the top entry, and settle runs the main looper, pushes
 * activities the app started, pops those that are finishing, and prints the top screen and any
 * showing dialog. When the test returns, main prints failure traces, stops the server and exits
 * with 0 only on success.
 */
package com.obrovio.yuenkeji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the backend replacement on a local port and the app's launcher under Robolectric
 * (the Android host here) with the server setting pointed at it, prints what the screen shows, and takes
 * a user's input from standard input, one line at a time:
 * {@code type <view id> <text>}, {@code click <view id>}, {@code swipe <pager id>} (to its next page), {@code back},
 * {@code start} (open the app again), {@code quit}.
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        // The first argument, if given, is parsed as the port to pass to start; without one, 0 is
        // passed, and the address actually in use is read back through url().
        BackendServer server = BackendServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // The property is set before JUnit builds the Robolectric environment, so the app in this
        // same JVM finds it on its first launch.
        System.setProperty("server.url", server.url());
        System.out.println("backend replacement: " + server.url());
        // runClasses blocks until Device.run returns, which happens on quit or at the end of
        // standard input.
        Result result = JUnitCore.runClasses(Device.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        server.stop();
        // System.exit ends the JVM even if threads started by the app or the server are still
        // alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Device {

        /**
         * Controllers in the order their activities opened; the last entry is the screen that
         * commands act on. Entries are removed only in settle, once their activity is finishing.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

        @Test
        public void run() throws Exception {
            launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            // The split limit of 3 keeps spaces inside typed text, so "type login_account 1 2"
            // sets the text "1 2". A blank line trims to a single empty word.
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                String[] w = line.trim().split(" ", 3);
                Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
                if (w[0].equals("start")) {
                    launch();
                    continue;
                } else if (top == null || w[0].isEmpty()) {
                    System.out.println("(the app is closed: type start)");
                    continue;
                } else if (w[0].equals("back")) {
                    // Back is sent as a down event followed by an up event, because Activity
                    // starts tracking the key on down and calls onBackPressed only on the tracked
                    // up. settle then drops the activity if it is finishing.
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (w.length > 1 && view(top, w[1]) == null) {
                    System.out.println("(no view " + w[1] + " on this screen)");
                    continue;
                } else if (w[0].equals("click")) {
                    view(top, w[1]).performClick();
                } else if (w[0].equals("swipe")) {
                    ViewPager pager = (ViewPager) view(top, w[1]);
                    // The pager moves one page on without the scroll animation. ViewPager clamps
                    // the index to its last page, so a swipe on the last page leaves the pager
                    // where it is.
                    pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                } else if (w[0].equals("type") && w.length == 3) {
                    ((EditText) view(top, w[1])).setText(w[2]);
                } else {
                    System.out.println("(type <id> <text> | click <id> | swipe <pager id> | back | start | quit)");
                    continue;
                }
                // Only commands that actually ran reach this point; the hint messages above
                // continue without printing the screen again.
                settle();
            }
        }

        private void launch() throws Exception {
            // Limiting the launcher intent to the app's own package makes resolveActivity return
            // the app's own launcher activity.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            // setClassName gives the intent the component that open reads back to load the
            // activity class.
            open(main.setClassName(RuntimeEnvironment.getApplication(), launcher.activityInfo.name));
            settle();
        }

        @SuppressWarnings("unchecked")
        private void open(Intent intent) throws Exception {
            // Intents reach this point only with a component set: launch sets one, and settle
            // checks for it before calling open.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible, so its views
            // exist by the time settle prints them.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        }

        /** Lets requests and the main looper run, follows the screens the app opens and closes, then prints. */
        private void settle() throws Exception {
            // There are 30 rounds, each idling the looper and then sleeping 50 ms, which is about
            // 1.5 s in all. The real sleep gives the app's own threads time to answer and post
            // back to the main looper.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                // getNextStartedActivity pops the intent, so each start is opened once. New
                // entries go past index j, so they are only scanned in the next round.
                for (int j = stack.size() - 1; j >= 0; j--) {
                    Intent next = shadowOf(stack.get(j).get()).getNextStartedActivity();
                    if (next != null && next.getComponent() != null) {
                        open(next);
                    }
                }
                // Walking backwards keeps the remaining indices valid while entries are removed.
                // Each finishing activity is driven through pause, stop and destroy by its
                // controller.
                for (int j = stack.size() - 1; j >= 0; j--) {
                    if (stack.get(j).get().isFinishing()) {
                        stack.remove(j).pause().stop().destroy();
                    }
                }
            }
            // Only the latest toast is printed. The reset clears the count, so the next settle
            // shows only toasts raised after this one.
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowToast.reset();
            if (stack.isEmpty()) {
                System.out.println("(the app is closed: type start)");
                return;
            }
            Activity top = stack.get(stack.size() - 1).get();
            System.out.println("== " + top.getClass().getSimpleName());
            print(top.getWindow().getDecorView());
            Dialog dialog = dialog();
            if (dialog != null) {
                System.out.println("-- dialog");
                print(dialog.getWindow().getDecorView());
            }
        }

        private static void print(View v) {
            // A page is shown only when its left edge equals the pager's scroll. For example, with
            // 1080 px pages, the second page has left 1080 and prints only while scrollX is 1080.
            // A skipped view hides all of its children as well.
            if (v.getVisibility() != View.VISIBLE
                    || v.getParent() instanceof ViewPager && v.getLeft() != ((ViewPager) v.getParent()).getScrollX()) {
                return; // hidden, or a pager's page off the screen
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                // Views without a positive id print "-". getResourceEntryName resolves ids from
                // the app or from the android package alike.
                String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
                // Text takes precedence over the hint. An empty field with a hint prints the hint
                // in parentheses, and one without a hint prints only its label.
                String text = t.getText().length() > 0 ? t.getText().toString()
                        : t.getHint() != null ? "(" + t.getHint() + ")" : "";
                // Buttons extend TextView, so they print here with their label and their children
                // are never visited.
                System.out.println("  [" + name + "] " + (v instanceof EditText ? "field " : "") + text);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    print(((ViewGroup) v).getChildAt(i));
                }
            }
        }

        /** The dialog on top of the screen, if one shows. */
        private static Dialog dialog() {
            // Only the most recently shown dialog is considered, and only while it is still
            // showing.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        }

        /** A view of the showing dialog, else of the screen (app ids, then Android's, as an alert's button1). */
        private static View view(Activity a, String idName) {
            // The app's ids are searched first, so a name defined both in the app and in the
            // android package resolves to the app's id. Robolectric returns 0 for an unknown name.
            int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
            if (id == 0) {
                id = a.getResources().getIdentifier(idName, "id", "android");
            }
            Dialog dialog = dialog();
            // A showing dialog is searched before the activity, so a view in the dialog wins over
            // a view with the same id underneath it.
            View v = id == 0 || dialog == null ? null : dialog.findViewById(id);
            return id == 0 ? null : v != null ? v : a.findViewById(id);
        }
    }
}
