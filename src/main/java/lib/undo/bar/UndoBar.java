/*
 * Shows a message bar with an optional action button over an activity's content, one bar per
 * activity. show finds the bar already added to android.R.id.content through its inner view id, or
 * creates and adds one, then applies style and listeners and displays the message. The bar slides
 * up when shown and down when hidden, and a Handler hides it after the style's duration. An action
 * click passes the stored token to the undo listener; clicks and timeouts both report to the hide
 * listener.
 */
package lib.undo.bar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A helper class for creating an Undo message bar.
 */
public class UndoBar extends LinearLayout {

    /**
     * Used by new bars, and as the source of the auto-hide duration when show gets a null style;
     * its duration is the UndoBarStyle default of 5000 ms.
     */
    public static UndoBarStyle defaultStyle = new UndoBarStyle(Drawables.ic_undobar_undo, Strings.undo);

    static {
        new UndoBarStyle(Drawables.ic_retry, Strings.retry, -1L);
        new UndoBarStyle(-1, -1, 5000L);
    }

    /** Listener for undo button click */
    public interface OnUndoListener {

        /** Undo button was clicked. */
        public void onUndo(Parcelable undoToken);
    }

    /**
     * Told true after an action click and false after the timer hides the bar; the static
     * hide(Activity) does not call it.
     */
    public interface OnHideListener {
        public void onHide(boolean undoButtonClicked);
    }

    /**
     * Bound to the looper of the thread that creates the bar, so the hide timer runs on that
     * thread.
     */
    private final Handler handler = new Handler();
    private final TextView undoButton;
    private final TextView messageView;

    private OnUndoListener undoListener;
    private UndoBarStyle style = defaultStyle;
    private Parcelable undoToken;
    private CharSequence undoMessage;

    private OnHideListener hideListener;

    private UndoBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true the layout root becomes a child of this bar; findUndoBar depends
        // on the _undobar view being a direct child.
        LayoutInflater.from(context).inflate(Layouts.undobar, this, true);

        messageView = (TextView) findViewById(ViewIds.undobar_message);

        undoButton = (TextView) findViewById(ViewIds.undobar_button);
        // The listener gets the token before hide(false), because hide clears undoToken.
        undoButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (undoListener != null) {
                    undoListener.onUndo(undoToken);
                }

                hide(false);
                if(hideListener != null){
                    hideListener.onHide(true);
                }
            }
        });

        hide(true);
    }

    private static Animation createShowAnimation(Animation.AnimationListener listener) {
        // Slides from one parent height below (y factor 1.0) to its place over 500 ms; the hide
        // animation runs the reverse.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                                              Animation.RELATIVE_TO_PARENT, 0.0f,
                                                              Animation.RELATIVE_TO_PARENT, 1.0f,
                                                              Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new OvershootInterpolator(1.0f));
        animation.setAnimationListener(listener);
        return animation;
    }

    private static Animation createHideAnimation(Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                                              Animation.RELATIVE_TO_PARENT, 0.0f,
                                                              Animation.RELATIVE_TO_PARENT, 0.0f,
                                                              Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        animation.setAnimationListener(listener);
        return animation;
    }

    public static UndoBar show(final Activity activity, CharSequence message,
                               final OnUndoListener listener, Parcelable undoToken, boolean immediate,
                               UndoBarStyle style, OnHideListener hideListener) {

        // Reusing an existing bar means a second show replaces the first one's message, style,
        // listeners and token.
        UndoBar undoBar = findUndoBar(activity);
        if (undoBar == null) {
            undoBar = new UndoBar(activity, null);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(undoBar);
        }

        undoBar.style = style;
        undoBar.setUndoListener(listener);
        undoBar.hideListener = hideListener;
        undoBar.display(immediate, message, undoToken);

        return undoBar;
    }

    public static UndoBar show(final Activity activity, CharSequence message,
                               final OnUndoListener listener, UndoBarStyle style, OnHideListener hideListener) {
        return UndoBar.show(activity, message, listener, null, false, style, hideListener);
    }

    /**
     * Only sets the bar to GONE: it does not cancel the pending timer, clear the token or call the
     * hide listener.
     */
    public static void hide(Activity activity) {
        View undoBar = findUndoBar(activity);
        if (undoBar != null) {
            undoBar.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the pending timer so a hide from the button is not followed by a timer-driven hide
     * and onHide(false).
     */
    private void hide(boolean immediate) {
        handler.removeCallbacks(hideRunnable);
        undoToken = null;
        if (!immediate) {
            clearAnimation();
            startAnimation(createHideAnimation(null));
        }
        setVisibility(View.GONE);
    }

    private void display(boolean immediate, CharSequence message, Parcelable undoToken) {
        this.undoToken = undoToken;
        undoMessage = message;
        messageView.setText(message);

        // With a null style the button, divider and background keep their previous look.
        if (style != null) {
            // A titleRes of zero or less, such as -1, hides the button and divider, leaving a
            // plain message bar.
            if (style.titleRes > 0) {
                undoButton.setVisibility(View.VISIBLE);

                findViewById(ViewIds.undobar_divider).setVisibility(View.VISIBLE);

                undoButton.setText(style.titleRes);

                undoButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(style.iconRes), null, null, null);
            } else {
                undoButton.setVisibility(View.GONE);

                findViewById(ViewIds.undobar_divider).setVisibility(View.GONE);
            }

            findViewById(ViewIds._undobar).setBackgroundResource(style.bgRes);
        }

        // Removing the old timer restarts the countdown: a bar shown at 0 ms and again at 3000 ms
        // with a 5000 ms duration hides at 8000 ms. A duration of zero or less posts no timer, so
        // the bar stays until hidden.
        handler.removeCallbacks(hideRunnable);
        long duration = style != null ? style.duration : defaultStyle.duration;
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration);
        }

        if (!immediate) {
            clearAnimation();
            startAnimation(createShowAnimation(null));
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when the activity has no bar yet; otherwise the parent of the inner _undobar
     * view, which is the UndoBar.
     */
    private static UndoBar findUndoBar(final Activity activity) {
        View undoBar = activity.findViewById(ViewIds._undobar);
        if (undoBar != null) {
            return (UndoBar) undoBar.getParent();
        }
        return null;
    }

    private void setUndoListener(OnUndoListener listener) {
        this.undoListener = listener;
    }

    public OnUndoListener getUndoListener() {
        return undoListener;
    }

    /**
     * Instance field initializers run before the constructor body, so this is set when the
     * constructor calls hide(true).
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide(false);
            if(hideListener != null){
                hideListener.onHide(false);
            }
        }
    };

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only the fields are restored; the message view's text and the visibility are left as
        // they are.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            undoMessage = bundle.getCharSequence("undo_message");
            undoToken = bundle.getParcelable("undo_token");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves only message and token in a new Bundle, which onRestoreInstanceState recognises by
        // its type.
        Bundle state = new Bundle();
        state.putCharSequence("undo_message", undoMessage);
        state.putParcelable("undo_token", undoToken);
        return state;
    }
}
