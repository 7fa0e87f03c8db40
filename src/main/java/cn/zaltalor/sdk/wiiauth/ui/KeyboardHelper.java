/*
 * Replaces the system soft keyboard with an in-layout KeyboardView for a set of EditText fields.
 * The constructor loads the key layout and the two eye icons. bindFields blocks the system
 * keyboard on each field, and on touch down attachField points the single key listener at that
 * field, sets the function key for the field's input type and slides the view up. keyboardHeight
 * starts at 0, so the slide animations move no distance until measureKeyboardHeight has stored a
 * height. passwordVisible and keyboardShown are shared by every bound field, and hideKeyboard,
 * also reached through setupDismissOnTouch, slides the view down and hides it.
 */
package cn.zaltalor.sdk.wiiauth.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WaApplication;
import cn.zaltalor.sdk.wiiauth.widget.RzmEditText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class KeyboardHelper {

    private KeyboardView keyboardView;
    private Keyboard keyboard;
    /**
     * Every binding accepted by bindFields, kept so that an outside touch can clear focus from all
     * of them.
     */
    private List<FieldBinding> fieldBindings = new ArrayList<>();

    private final Drawable eyeOpenIcon;
    private final Drawable eyeCloseIcon;
    /**
     * Distance the view slides. It stays 0 until the delayed measurement in measureKeyboardHeight
     * stores a positive value.
     */
    private int keyboardHeight;
    /**
     * Whether the current password field is shown in clear text. It picks the eye icon shown on
     * the function key.
     */
    private boolean passwordVisible;
    /**
     * Set true as soon as a show starts and false as soon as a hide starts, not when the
     * animations end.
     */
    private boolean keyboardShown;

    public KeyboardHelper(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        Context context = keyboardView.getContext();
        this.eyeOpenIcon = ContextCompat.getDrawable(context, R.drawable.keyboard_eye_open);
        this.eyeCloseIcon = ContextCompat.getDrawable(context, R.drawable.keyboard_eye_close);

        this.keyboard = new Keyboard(context, R.xml.keyboard);
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setEnabled(true);
        // Key previews are off, so pressing a key shows no popup above it.
        this.keyboardView.setPreviewEnabled(false);
    }

    /**
     * The listener fires on every touch event, not only on down. Returning false lets the outside
     * view still handle the touch after the keyboard is hidden.
     */
    public void setupDismissOnTouch(View outSideView) {
        outSideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                for (FieldBinding fieldBinding : fieldBindings) {
                    fieldBinding.getEditText().clearFocus();
                }
                return false;
            }
        });
    }

    /**
     * 绑定可编辑的字段
     *
     * @param bindings 字段绑定
     */
    public void bindFields(FieldBinding... bindings) {
        for (final FieldBinding binding : bindings) {
            // A null binding, or one without an EditText, ends the loop, so none of the bindings
            // after it are bound either.
            if (binding == null || binding.getEditText() == null) {
                break;
            }
            final EditText editText = binding.getEditText();

            // 禁用系统软键盘
            disableSoftInput(editText);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == editText.getId()) {
                        // Only ACTION_DOWN attaches the field, but the touch callback runs for
                        // every event of the gesture. Returning false keeps the EditText's own
                        // cursor and focus handling.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            attachField(binding);
                        }
                        TouchCallback touchCallback = binding.getTouchCallback();
                        if (touchCallback != null) {
                            touchCallback.onTouched();
                        }
                    }
                    return false;
                }
            });

            fieldBindings.add(binding);
        }
    }

    private void attachField(final FieldBinding binding) {
        // The system keyboard is hidden first in case it was already open for this field.
        hideSoftInput(binding.getEditText());
        final int inputType = binding.getInputType();
        // 11: 密码输入
        if (inputType == 11) {
            // init password visibility
            if (!(binding.getEditText() instanceof RzmEditText)) {
                // A field whose input type is exactly TYPE_CLASS_TEXT |
                // TYPE_TEXT_VARIATION_PASSWORD (0x81) starts hidden. Any other type, including one
                // with extra flags added to 0x81, starts visible.
                passwordVisible = (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) != binding.getEditText().getInputType();
            } else {
                // RzmEditText starts hidden
                passwordVisible = false;
            }
        }
        refreshKeyLabels(inputType);
        // Each attach replaces the single listener, so key presses always go to the most recently
        // touched field, using that attach's binding and inputType.
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = binding.getEditText().getText();
                // Characters are inserted at the selection start, and a selected range is not
                // replaced.
                int start = binding.getEditText().getSelectionStart();

                if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    // 功能键的作用取决于输入类型
                    switch (inputType) {

                        // For type 11 the key flips passwordVisible, notifies the toggle listener
                        // and then redraws the eye icon. Types other than 10, 11 and 12 make the
                        // key do nothing.
                        case 11:
                            FieldBinding.PasswordToggleListener toggleListener = binding.getToggleListener();
                            if (!passwordVisible) {
                                // show password
                                passwordVisible = true;
                                if (toggleListener != null) {
                                    toggleListener.onShow();
                                }
                            } else {
                                // hide password
                                passwordVisible = false;
                                if (toggleListener != null) {
                                    toggleListener.onHide();
                                }
                            }
                            refreshKeyLabels(inputType);
                            break;
                        case 10:
                            // For type 10 the key types a literal 'X' at the cursor.
                            editable.insert(start, Character.toString('X'));
                            break;
                        case 12:
                            hideKeyboard();
                            break;
                    }
                } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                    hideKeyboard();
                } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // Deletes the character before the cursor. At position 0, or in an empty
                    // field, nothing happens.
                    if (editable != null && editable.length() > 0 && start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else {
                    // The key's primary code is inserted as the char with that value; for example,
                    // code 49 becomes '1'.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            public void onPress(int primaryCode) {
            }

            public void onRelease(int primaryCode) {
            }


            public void onText(CharSequence text) {
            }

            public void swipeLeft() {
            }

            public void swipeRight() {
            }

            public void swipeDown() {
            }

            public void swipeUp() {
            }
        });
        if (!keyboardShown) {
            // Slides from keyboardHeight up to 0, and while keyboardHeight is still 0 the view
            // simply appears. This is skipped when the keyboard is already shown, so switching
            // between fields does not replay it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardView, "translationY", keyboardHeight, 0);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    keyboardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    keyboardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator
                    .setDuration(300)
                    .start();
        }
        keyboardShown = true;
    }

    private void refreshKeyLabels(int inputType) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Only the first key whose primary code is KEYCODE_CANCEL is changed. setKeyboard is
            // called again so the view redraws the key, even when the input type matches none of
            // the cases.
            if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
                switch (inputType) {
                    case 10:
                        key.icon = null;
                        key.label = "X";
                        break;
                    case 11:
                        key.icon = passwordVisible ? eyeOpenIcon : eyeCloseIcon;
                        key.label = null;
                        break;
                    case 12:
                        key.icon = null;
                        key.label = "完成";
                        break;

                }
                keyboardView.setKeyboard(keyboard);
                break;
            }
        }
    }

    public void measureKeyboardHeight() {
        // The measurement runs 1 s after the call, and once a positive height is stored, later
        // calls leave it alone. The no-argument Handler binds to the calling thread's Looper, so
        // this must be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyboardHeight <= 0) {
                    AuthUtil.MeasuredSize measuredSize = AuthUtil.measureView(keyboardView);
                    keyboardHeight = measuredSize.getHeight();
                }
            }
        }, 1000);
    }

    public void hideKeyboard() {
        if (keyboardShown) {
            // Slides down by keyboardHeight and sets the view to GONE only when the animation
            // ends, so the view keeps its layout space during the slide.
            ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardView, "translationY", 0, keyboardHeight).setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    keyboardView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
        // Cleared even when the keyboard is already hidden, so a repeated call starts no
        // animation.
        keyboardShown = false;
    }

    /**
     * Always redraws the function key with the closed-eye icon, whatever input type the current
     * field has.
     */
    public void resetPasswordVisibility() {
        passwordVisible = false;
        refreshKeyLabels(11);
    }

    public static void hideSoftInput(EditText... editTexts) {
        InputMethodManager imm = (InputMethodManager) WaApplication.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        for (EditText editText : editTexts) {
            // Uses the application context's InputMethodManager with each field's own window
            // token.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void disableSoftInput(EditText... editTexts) {
        try {
            // setShowSoftInputOnFocus is looked up by reflection. If the lookup or any invoke
            // throws, the exception is printed, and the fields not yet processed keep the default
            // behaviour.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            for (EditText editText : editTexts) {
                method.invoke(editText, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs an EditText with an input type code (10, 11 and 12 change the function key) and
     * optional callbacks.
     */
    public static class FieldBinding {
        private EditText editText;
        private int inputType;
        private PasswordToggleListener toggleListener;
        private TouchCallback touchCallback;

        public FieldBinding(EditText editText, int inputType) {
            this.editText = editText;
            this.inputType = inputType;
        }

        public EditText getEditText() {
            return editText;
        }

        public int getInputType() {
            return inputType;
        }

        public PasswordToggleListener getToggleListener() {
            return toggleListener;
        }

        public void setToggleListener(PasswordToggleListener toggleListener) {
            this.toggleListener = toggleListener;
        }

        public TouchCallback getTouchCallback() {
            return touchCallback;
        }

        /**
         * onShow and onHide are called after passwordVisible flips and before the icon is redrawn.
         */
        public interface PasswordToggleListener {
            void onShow();

            void onHide();
        }
    }

    /**
     * Called for each touch event that a bound field receives, after the field has been attached
     * on the down event.
     */
    public interface TouchCallback {
        void onTouched();
    }
}
