/*
 * onCreate sets the screen up from the intent's action, showing the Cancel/Continue footer only
 * for create, and the view's listener sends each finished drawing to doCheckAndCreatePattern or
 * doComparePattern by that same action. Creating takes two rounds driven by mBtnOkCmd: the first
 * drawing is checked for enough dots and kept in mPattern, Continue switches to DONE, and the
 * second drawing must match before Confirm returns it. Wrong drawings go through showWrong, which
 * schedules mLockPatternViewReloader, and starting a new drawing cancels that pending clear. With
 * any other action, finished drawings are not acted on.
 */
package com.mellelix.applocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.mellelix.applocker.R;
import com.mellelix.applocker.lockpattern.prefs.DisplayPrefs;
import com.mellelix.applocker.lockpattern.prefs.SecurityPrefs;
import com.mellelix.applocker.lockpattern.widget.LockPatternUtils;
import com.mellelix.applocker.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;

/**
 * Screen to create a new pattern or to compare a drawing with a stored one. The result goes back
 * to the caller: RESULT_OK (with {@link #EXTRA_PATTERN} when creating), RESULT_CANCELED, or
 * {@link #RESULT_FAILED} once the wrong drawings reach the max retry.
 */
public class LockPatternActivity extends Activity {
    private static final String CLASSNAME = LockPatternActivity.class.getName();

    /**
     * Action to draw a new pattern.
     */
    public static final String ACTION_CREATE_PATTERN = CLASSNAME + ".create_pattern";

    /**
     * Action to compare the drawing with {@link #EXTRA_PATTERN}, or with
     * SecurityPrefs.getPattern when the extra is missing.
     */
    public static final String ACTION_COMPARE_PATTERN = CLASSNAME + ".compare_pattern";

    /**
     * The pattern (char[], the SHA-1 of LockPatternUtils): returned by create, compared against
     * by compare.
     */
    public static final String EXTRA_PATTERN = CLASSNAME + ".pattern";

    /**
     * Result of compare after as many wrong drawings as DisplayPrefs.getMaxRetry.
     */
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;

    /**
     * How long a wrong drawing stays on screen before mLockPatternViewReloader clears it.
     */
    private static final long DELAY_TIME_TO_RELOAD_LOCK_PATTERN_VIEW = 1000L; // 1000ms

    /**
     * CONTINUE records the first drawing, DONE confirms the second one.
     */
    private enum ButtonOkCommand {
        CONTINUE, DONE
    }

    private TextView mTextInfo;
    private LockPatternView mLockPatternView;
    private View mFooter;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Starts at CONTINUE so that the first drawing in create mode is the one recorded; the Confirm
     * click handler moves it to DONE.
     */
    private ButtonOkCommand mBtnOkCmd = ButtonOkCommand.CONTINUE;
    private int mMinWiredDots;
    private int mMaxRetry;
    /**
     * Counts wrong drawings in compare mode only; nothing saves it, so a recreated activity starts
     * counting from zero again.
     */
    private int mRetryCount = 0;
    /**
     * In create mode, the first good drawing, encoded.
     */
    private char[] mPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging("*:W");
        setContentView(R.layout.alp_lock_pattern_activity);

        // Read once here, so changes to these preferences apply only from the next onCreate.
        mMinWiredDots = DisplayPrefs.getMinWiredDots(this);
        mMaxRetry = DisplayPrefs.getMaxRetry(this);

        mTextInfo = (TextView) findViewById(R.id.alp_textview_info);
        mLockPatternView = (LockPatternView) findViewById(R.id.alp_view_lock_pattern);
        mFooter = findViewById(R.id.alp_viewgroup_footer);
        mBtnCancel = (Button) findViewById(R.id.alp_button_cancel);
        mBtnConfirm = (Button) findViewById(R.id.alp_button_confirm);

        mLockPatternView.setOnPatternListener(mLockPatternViewListener);

        if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
            mTextInfo.setText(R.string.alp_msg_draw_an_unlock_pattern);
            mBtnConfirm.setText(R.string.alp_cmd_continue);
            // Stays disabled until doCheckAndCreatePattern records a first drawing with enough
            // dots.
            mBtnConfirm.setEnabled(false);
            mBtnCancel.setOnClickListener(mBtnCancelOnClickListener);
            mBtnConfirm.setOnClickListener(mBtnConfirmOnClickListener);
            mFooter.setVisibility(View.VISIBLE);
        } else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
            mTextInfo.setText(R.string.alp_msg_draw_pattern_to_unlock);
            mFooter.setVisibility(View.GONE);
        }
    }

    private void doCheckAndCreatePattern(List<LockPatternView.Cell> pattern) {
        // Hashed before the branch so that both rounds compare the same encoding.
        char[] encoded = LockPatternUtils.patternToSha1(pattern).toCharArray();
        if (mBtnOkCmd == ButtonOkCommand.CONTINUE) {
            // Only the first round checks the dot count, because the second must equal the first
            // anyway; for example, with a minimum of 4, a 3-cell drawing shows the error and
            // leaves mPattern unchanged.
            if (pattern.size() < mMinWiredDots) {
                showWrong(getString(R.string.alp_pmsg_connect_x_dots, mMinWiredDots));
                return;
            }
            // A later first-round drawing replaces this one as long as Continue has not been
            // pressed.
            mPattern = encoded;
            mTextInfo.setText(R.string.alp_msg_pattern_recorded);
            mBtnConfirm.setEnabled(true);
        } else {
            // Arrays.equals compares contents; on a mismatch Confirm stays disabled, because
            // onPatternStart turned it off when this drawing began.
            if (Arrays.equals(encoded, mPattern)) {
                mTextInfo.setText(R.string.alp_msg_your_new_unlock_pattern);
                mBtnConfirm.setEnabled(true);
            } else {
                showWrong(getString(R.string.alp_msg_try_again));
            }
        }
    }

    private void doComparePattern(List<LockPatternView.Cell> pattern) {
        // The caller's extra takes precedence; the stored pattern is read only when no extra was
        // passed.
        char[] currentPattern = getIntent().getCharArrayExtra(EXTRA_PATTERN);
        if (currentPattern == null) {
            currentPattern = SecurityPrefs.getPattern(this);
        }
        if (Arrays.equals(LockPatternUtils.patternToSha1(pattern).toCharArray(), currentPattern)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // For example, with a max retry of 3, the first two wrong drawings show try-again and the
        // third returns RESULT_FAILED; with 0 or 1, the first wrong drawing fails.
        mRetryCount++;
        if (mRetryCount >= mMaxRetry) {
            setResult(RESULT_FAILED);
            finish();
            return;
        }
        showWrong(getString(R.string.alp_msg_try_again));
    }

    /**
     * Shows the drawing as wrong with the given text, and clears it after a delay.
     */
    private void showWrong(CharSequence text) {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        mTextInfo.setText(text);
        mLockPatternView.postDelayed(mLockPatternViewReloader,
                DELAY_TIME_TO_RELOAD_LOCK_PATTERN_VIEW);
    }

    private final LockPatternView.OnPatternListener mLockPatternViewListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a clear still pending from showWrong; otherwise it could fire in the middle
            // of this drawing and wipe its cells.
            mLockPatternView.removeCallbacks(mLockPatternViewReloader);
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

            if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
                mTextInfo.setText(R.string.alp_msg_release_finger_when_done);
                // Every new drawing disables Confirm again until it has been accepted.
                mBtnConfirm.setEnabled(false);
            } else {
                mTextInfo.setText(R.string.alp_msg_draw_pattern_to_unlock);
            }
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
                doCheckAndCreatePattern(pattern);
            } else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
                doComparePattern(pattern);
            }
        }
    };

    private final View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private final View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mBtnOkCmd == ButtonOkCommand.CONTINUE) {
                // The first drawing is kept in mPattern; the same drawing must now be repeated.
                mBtnOkCmd = ButtonOkCommand.DONE;
                // clearPattern does not call the listener; the grid stays empty until the user
                // draws the confirmation.
                mLockPatternView.clearPattern();
                mTextInfo.setText(R.string.alp_msg_redraw_pattern_to_confirm);
                mBtnConfirm.setText(R.string.alp_cmd_confirm);
                mBtnConfirm.setEnabled(false);
            } else {
                // Saving to SecurityPrefs is optional; the pattern goes back in the result either
                // way, so callers such as ActivitySecondStep can store it themselves.
                if (SecurityPrefs.isAutoSavePattern(LockPatternActivity.this)) {
                    SecurityPrefs.setPattern(LockPatternActivity.this, mPattern);
                }
                Intent result = new Intent();
                result.putExtra(EXTRA_PATTERN, mPattern);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    };

    /**
     * Clears the wrong drawing.
     */
    private final Runnable mLockPatternViewReloader = new Runnable() {

        @Override
        public void run() {
            // This also resets the display mode from Wrong to Correct.
            mLockPatternView.clearPattern();
        }
    };
}
