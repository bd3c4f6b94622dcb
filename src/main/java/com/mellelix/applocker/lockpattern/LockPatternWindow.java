/*
 * Shows a pattern-lock overlay that is added straight to the WindowManager, either to draw a new
 * pattern or to check a drawn one, and reacts to what the user draws. showLockWindow stores the
 * context and action in static fields, wires the widgets through initContentView and attaches the
 * shared view. The pattern listener then routes each finished pattern to doComparePattern, which
 * unlocks as root or guest or counts a failed try. All state is static and shared between calls,
 * so the class drives a single window at a time, and finish must run to reset that state and
 * detach the view before the next show.
 */
package com.mellelix.applocker.lockpattern;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.LockApp;
import com.mellelix.applocker.R;
import com.mellelix.applocker.activity.HideStatusBarActivity;
import com.mellelix.applocker.lockpattern.prefs.AppLockerPrefs;
import com.mellelix.applocker.lockpattern.prefs.DisplayPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.lockpattern.util.IEncrypter;
import com.mellelix.applocker.lockpattern.widget.LockPatternUtils;
import com.mellelix.applocker.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;

public class LockPatternWindow {
    private static final String CLASSNAME = LockPatternWindow.class.getName();

    /**
     * Intent extra keys are prefixed with the fully qualified class name so they cannot clash with
     * extras of the same short name from other components.
     */
    public static final String EXTRA_PATTERN = CLASSNAME
            + ".pattern";

    public static final String EXTRA_RETRY_COUNT = CLASSNAME
            + ".retry_count";

    public static final String EXTRA_THEME = CLASSNAME
            + ".theme";

    public static final String EXTRA_PENDING_INTENT_OK = CLASSNAME
            + ".pending_intent_ok";

    public static final String EXTRA_PENDING_INTENT_CANCELLED = CLASSNAME
            + ".pending_intent_cancelled";

    public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = CLASSNAME
            + ".intent_activity_forgot_pattern";

    public static final String EXTRA_RESULT_RECEIVER = CLASSNAME
            + ".result_receiver";

    /**
     * Action to draw a new pattern.
     */
    public static final String ACTION_CREATE_PATTERN = CLASSNAME
            + ".create_pattern";

    /**
     * Action to compare the drawn pattern with the stored root and guest
     * patterns.
     */
    public static final String ACTION_COMPARE_PATTERN = CLASSNAME
            + ".compare_pattern";

    /**
     * Action for captcha verification; stealth mode and the previous pattern
     * are not used with it.
     */
    public static final String ACTION_VERIFY_CAPTCHA = CLASSNAME
            + ".verify_captcha";


    /**
     * Every mode check in this class goes through this getter, so once finish sets ACTION to null,
     * all such checks are false.
     */
    public static String getAction(){
        return ACTION;
    }

    /**
     * How long a wrong pattern stays on screen in the Wrong display mode before the reloader
     * clears it.
     */
    private static final long DELAY_TIME_TO_RELOAD_LOCK_PATTERN_VIEW = 1000L; // 1000ms
    /**
     * Held statically from showLockWindow onward; pattern lookups, preference writes and the guest
     * broadcast all use it.
     */
    private static Context context;
    private static Button mBtnConfirm;
    private static Button mBtnCancel;
    private static TextView mTextInfo;
    private static WindowManager wm;
    private static View view;
    private static View mFooter;
    private static LockPatternView mLockPatternView;
    private static ButtonOkCommand mBtnOkCmd;
    private static boolean isForgetPatternActivitySet = false;
    private static IEncrypter mEncrypter;
    private static boolean mAutoSave;
    private static int mMinWiredDots;
    private static int mMaxRetry;
    private static Intent mIntentResult;
    /**
     * Counts wrong patterns since the last finish, which resets it to 0.
     */
    private static int mRetryCount = 0;
    private static boolean isLockPatternWindowShowing = false;
    private static String ACTION;
    private static boolean isGoingToShowForgetPatternWindow = false;

    private static Class<? extends Activity> forgetPatternActivityClass;
    /**
     * Public and not reset by finish, so once enough wrong tries reveal the Forgot Pattern button,
     * the next compare window keeps its footer visible until a correct pattern clears the flag.
     */
    public static boolean showForgotPatternButton = false;

    /**
     * Order matters: the static fields and preferences must be set before initContentView reads
     * them, and the view is attached only after its widgets are wired.
     */
    public static void showLockWindow(Context context, String action) {
        LockPatternWindow.context = context;
        ACTION = action;
        isLockPatternWindowShowing = true;
        WindowManager.LayoutParams params = LockApp.getWindowParams();
        wm = LockApp.getWindowManager();
        view = LockApp.getView();

        BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging("*:W");
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Drawable wallpaper = wallpaperManager.getDrawable();
        // The device wallpaper becomes the overlay background, so the locked app behind it is
        // hidden.
        view.setBackgroundDrawable(wallpaper);

        mMinWiredDots = DisplayPrefs.getMinWiredDots(context);
        mMaxRetry = DisplayPrefs.getMaxRetry(context);

        mAutoSave = SecurityPrefs.isAutoSavePattern(context);

        initContentView();

        wm.addView(view, params);
    }

    /**
     * First captures text, button state, display mode and pattern from the widgets still
     * referenced by the static fields, then rebinds the fields to the current view and reapplies
     * that state. finish nulls the text view and buttons, so after a finish those values come back
     * null and defaults are used; the pattern view is not nulled, so its mode and pattern can
     * carry over.
     */
    private static void initContentView() {
        CharSequence infoText = null;
        Boolean btnOkEnabled = null;
        LockPatternView.DisplayMode lastDisplayMode = null;
        List<LockPatternView.Cell> lastPattern = null;
        if (mTextInfo != null) {
            infoText = mTextInfo.getText();
        }
        if (mBtnConfirm != null) {
            btnOkEnabled = mBtnConfirm.isEnabled();
        }
        if (mLockPatternView != null) {
            lastDisplayMode = mLockPatternView.getDisplayMode();
        }
        if (mLockPatternView != null) {
            lastPattern = mLockPatternView.getPattern();
        }

        mTextInfo = (TextView) view.findViewById(R.id.alp_textview_info);
        mLockPatternView = (LockPatternView) view.findViewById(R.id.alp_view_lock_pattern);
        mFooter = view.findViewById(R.id.alp_viewgroup_footer);
        mBtnCancel = (Button) view.findViewById(R.id.alp_button_cancel);
        mBtnConfirm = (Button) view.findViewById(R.id.alp_button_confirm);

        // Enable to make the pattern view larger on large screen device
        if (context.getResources().getBoolean(R.bool.alp_is_large_screen)) {
            int size = context.getResources().getDimensionPixelSize(
                    R.dimen.alp_lockpatternview_size);
            ViewGroup.LayoutParams lp = mLockPatternView.getLayoutParams();
            lp.width = size;
            lp.height = size;
            mLockPatternView.setLayoutParams(lp);
        }

        // Reads the system haptic feedback setting; the result is not used
        try {
            Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        } catch (Throwable ignored) {
        }

        mLockPatternView.setTactileFeedbackEnabled(false);

        // Stealth
        mLockPatternView
                .setInStealthMode(DisplayPrefs.isStealthMode(context) && !ACTION_VERIFY_CAPTCHA.equals(getAction()));
        mLockPatternView.setOnPatternListener(mLockPatternViewListener);

        // Restores the earlier pattern only when both the pattern and its display mode were
        // captured, and never for captcha verification.
        if (lastPattern != null && lastDisplayMode != null
                && !ACTION_VERIFY_CAPTCHA.equals(getAction())) {
            mLockPatternView.setPattern(lastDisplayMode, lastPattern);
        }

        // Create mode: both buttons get listeners and the footer is shown; the confirm listener
        // does nothing in this mode.
        if (ACTION_CREATE_PATTERN.equals(getAction())) {
            mBtnCancel.setOnClickListener(mBtnCancelOnClickListener);
            mBtnConfirm.setOnClickListener(mBtnConfirmOnClickListener);

            mBtnCancel.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.VISIBLE);

            // Set the default layout when entering create pattern

            if (infoText != null) {
                mTextInfo.setText(infoText);
            } else {
                mTextInfo.setText(R.string.alp_msg_draw_an_unlock_pattern);
            }

            // Defaults to CONTINUE after a finish nulls the command; FORGOT_PATTERN has no case
            // below, so it leaves the button text unchanged.
            if (mBtnOkCmd == null) {
                mBtnOkCmd = ButtonOkCommand.CONTINUE;
            }
            switch (mBtnOkCmd) {
                case CONTINUE:
                    mBtnConfirm.setText(R.string.alp_cmd_continue);
                    break;
                case DONE:
                    mBtnConfirm.setText(R.string.alp_cmd_confirm);
                    break;
            }

            if (btnOkEnabled != null) {
                mBtnConfirm.setEnabled(btnOkEnabled);
            }

        } else if (ACTION_COMPARE_PATTERN.equals(getAction())) {

            if (TextUtils.isEmpty(infoText)) {
                mTextInfo.setText(R.string.alp_msg_draw_pattern_to_unlock);
            } else {
                mTextInfo.setText(infoText);
            }
            // In compare mode the confirm button becomes the Forgot Pattern button, but only after
            // setForgetPatternActivity has been called since the last finish. The footer is hidden
            // until enough wrong tries set showForgotPatternButton.
            if (isForgetPatternActivitySet) {
                mBtnConfirm.setOnClickListener(mBtnConfirmOnClickListener);
                mBtnConfirm.setText(R.string.alp_cmd_forgot_pattern);
                Log.e("Lock pattern window", String.valueOf(showForgotPatternButton));
                if (!showForgotPatternButton) {
                    mFooter.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Enables the Forgot Pattern button and stores the given activity class.
     *
     * @param clazz the forget pattern activity class
     */
    public static void setForgetPatternActivity(Class<? extends Activity> clazz) {
        // finish clears both values, so this must be called again before each showLockWindow that
        // should offer the button.
        isForgetPatternActivitySet = true;
        forgetPatternActivityClass = clazz;
    }

    /**
     * A null pattern is ignored. Outside compare mode both flags stay false and the attempt counts
     * as wrong. The encoded pattern is checked against the root pattern first, so if root and
     * guest patterns are the same, root wins.
     */
    private static void doComparePattern(List<LockPatternView.Cell> pattern) {
        if (pattern != null) {
            boolean isPatternCorrect = false;
            boolean isGuestPatternCorrect = false;
            char[] currentPattern;

            if (ACTION_COMPARE_PATTERN.equals(getAction())) {
                currentPattern = AppLockerPrefs.getRootPattern(context);
                char[] currentGuestPattern = AppLockerPrefs.getGuestPattern(context);
                isPatternCorrect = Arrays.equals(encodePattern(pattern),
                        currentPattern);
                isGuestPatternCorrect = Arrays.equals(encodePattern(pattern),
                        currentGuestPattern);
            }
            if (isPatternCorrect) {
                SecurityPrefs.setRootLogin(context, true);
                showForgotPatternButton = false;
                finish();
            } else if (isGuestPatternCorrect) {
                // The guest path broadcasts the close event before finish and records a non-root
                // login.
                sendMessage();
                SecurityPrefs.setRootLogin(context, false);
                showForgotPatternButton = false;
                finish();
            } else {
                // Increase Retry Count
                mRetryCount++;
                // With mMaxRetry = 3, the third wrong pattern makes mRetryCount 3 and reveals the
                // footer. With mMaxRetry = 0, the first wrong pattern does, because the count is
                // at least 1 after the increment.
                if (mRetryCount >= mMaxRetry && isForgetPatternActivitySet) {
                    mBtnConfirm.setEnabled(true);
                    mFooter.setVisibility(View.VISIBLE);
                    showForgotPatternButton = true;
                }

                // Wrong pattern. Retry
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mTextInfo.setText(R.string.alp_msg_try_again);
                // The delayed reloader clears the wrong pattern after one second; onPatternStart
                // cancels it if the user starts drawing first.
                mLockPatternView.postDelayed(mLockPatternViewReloader,
                        DELAY_TIME_TO_RELOAD_LOCK_PATTERN_VIEW);
            }
        }
    }

    /**
     * Resets the shared state and detaches the view. The hide-status-bar activity is told to
     * finish unless the Forgot Pattern window is taking over.
     */
    public static void finish(){

        mMaxRetry = 0;
        mAutoSave = false;
        mEncrypter = null;
        mMinWiredDots = 0;
        mBtnOkCmd = null;
        mIntentResult = null;
        mRetryCount = 0;
        ACTION = null;
        isForgetPatternActivitySet = false;
        isLockPatternWindowShowing = false;
        if (!isGoingToShowForgetPatternWindow) {
            HideStatusBarActivity.hideStatusBarHandler.sendEmptyMessage(HideStatusBarActivity.FINISH_ACTIVITY);
        }
        if (mLockPatternView != null) {
            // The reloader is posted rather than run directly. By the time it runs, ACTION is
            // already null, so onPatternCleared skips the text update on the nulled mTextInfo.
            mLockPatternView.post(mLockPatternViewReloader);
        }

        mTextInfo = null;
        // When the Forgot Pattern button has been revealed, the footer stays visible so the next
        // window still shows it.
        if (mFooter != null && !showForgotPatternButton) {
            mFooter.setVisibility(View.GONE);
        }
        mFooter = null;
        mBtnCancel = null;
        mBtnConfirm = null;
        isGoingToShowForgetPatternWindow = false;
        forgetPatternActivityClass = null;
        if (wm != null) {
            wm.removeView(view);
        }
    }


    /**
     * Returns a char array so the result can be compared to the stored patterns with
     * Arrays.equals. It uses the encrypter when one is set, and otherwise the SHA-1 string from
     * LockPatternUtils.
     */
    private static char[] encodePattern(List<LockPatternView.Cell> pattern) {
        if (mEncrypter != null) {
            return mEncrypter.encrypt(context, pattern);
        } else {
            return LockPatternUtils.patternToSha1(pattern).toCharArray();
        }
    }

    private static final LockPatternView.OnPatternListener mLockPatternViewListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a pending reload so a new stroke is not wiped mid-draw by the delayed clear
            // from a previous wrong attempt.
            mLockPatternView.removeCallbacks(mLockPatternViewReloader);
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

            if (ACTION_COMPARE_PATTERN.equals(getAction())) {
                mTextInfo.setText(R.string.alp_msg_draw_pattern_to_unlock);
            }
        }

        @Override
        public void onPatternCleared() {
            // Also called by the reloader, so clearing either by the view or by the timer restores
            // the prompt text in compare mode.
            mLockPatternView.removeCallbacks(mLockPatternViewReloader);
            if (ACTION_COMPARE_PATTERN.equals(getAction())) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                mTextInfo.setText(R.string.alp_msg_draw_pattern_to_unlock);
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Only compare mode checks finished patterns; in create mode nothing happens when a
            // pattern is completed.
            if (ACTION_COMPARE_PATTERN.equals(getAction())) {
                doComparePattern(pattern);
            }
        }
    };

    private enum ButtonOkCommand {
        CONTINUE, FORGOT_PATTERN, DONE
    }

    /**
     * The {@link View.OnClickListener} for {@code mBtnCancel}
     */
    private static final View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private static final View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is set before finish so finish skips the hide-status-bar message, and the
            // Forgot Pattern window is shown before this one is removed. finish then resets the
            // flag.
            if (ACTION_COMPARE_PATTERN.equals(getAction())) {
                isGoingToShowForgetPatternWindow = true;
                ForgotPatternWindow.showLockWindow(context);
                finish();
            }
        }
    };

    /**
     * Clears the drawn pattern and resets the view state.
     */
    private static final Runnable mLockPatternViewReloader = new Runnable() {

        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternViewListener.onPatternCleared();
        }
    };

    /**
     * True from showLockWindow until finish.
     */
    public static boolean isLockPatternShowing() {
        return isLockPatternWindowShowing;
    }

    private static void sendMessage() {
        Log.e("sender", "Broadcasting message");
        // Sent only when the guest pattern matches. Any local receiver registered for
        // "event.close.activity" is notified before the window closes.
        Intent intent = new Intent("event.close.activity");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
