/*
 * Collects an 8-character authentication code through a keyboard controller and reports it through
 * nextListener. In the normal flow, the first complete entry is stored and the page animates out
 * and back in with an emptied field. A second complete entry then enables the next button, and
 * pressing it forwards the code only if both entries match. A mismatch runs a reset animation back
 * to the first entry and shows a dialog. After lockInput, the second entry is skipped and the
 * button forwards whatever the field holds. setController must be called before the field reaches
 * 8 characters or the button is pressed, since both paths use the controller.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.listener.InputListener;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.ui.KeyboardHelper;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.widget.RzmEditText;
import cn.zaltalor.sdk.wiiauth.widget.PageTransitionAnimation;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.anim.AnimationCallback;

/**
 * 描述：认证码输入页
 * 该页面有两个步骤，第一步输入认证码，输入满8位后滑动提示文字并显示按钮
 * 第二步再次输入认证码，点击按钮时需要判断两次输入是否一致
 * 认证码两次输入数字键盘自动显示，输入完毕后需要隐藏
 */

public class InputRzmPage extends BasePage implements View.OnClickListener {
    //认证码输入控制器
    private KeyboardHelper rzmController;
    /**
     * When set, there is no second entry: the button forwards the field's current 8 characters
     * (a corrected entry included) without any comparison.
     */
    private boolean rzmLocked;
    //提示
    private TextView tipsView, explainView;
    //认证码输入
    private RzmEditText codeEditText;
    //输入完成监听器
    private InputListener<String> nextListener;
    //下一步按钮
    private Button nextButton;
    //默认第一次输入
    private boolean awaitingFirst = true;
    //第一次和第二次输入的内容
    private String firstCode, secondCode, confirmedCode;

    public InputRzmPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputRzmPage(Context context) {
        this(context, null);
    }

    public InputRzmPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public int getInflateView() {
        return R.layout.page_input_rzm;
    }

    @Override
    public void initViews() {
        super.initViews();
        tipsView = findViewById(R.id.tv_title);
        explainView = findViewById(R.id.tx_rzm_explain);
        codeEditText = findViewById(R.id.edt_rzm);
        nextButton = findViewById(R.id.btn_next);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //触发界面重绘
                codeEditText.invalidate();
                // Any length other than 8 lands here, including a shortened or cleared field. In
                // the second entry or the locked flow this disables the button again, so a code
                // edited after completion must be completed again; during the first unlocked entry
                // the button is left as it is.
                if (s.toString().length() != 8) {
                    if (!awaitingFirst||rzmLocked){
                        nextButton.setEnabled(false);
                    }
                    return;
                }
                //如果是第一次输入结束，跳到第二次输入
                if (awaitingFirst) {
                    // firstCode is set only here; later completions, including those in the locked
                    // flow, go to the else branch and overwrite secondCode instead.
                    firstCode = s.toString();
                    awaitingFirst = false;
                    // Locked flow: there is no second entry, so the field is masked, the keyboard
                    // closed and the button enabled at once.
                    if (rzmLocked){
                        codeEditText.hideText();
                        //第一次输入完毕，隐藏软键盘
                        rzmController.hideKeyboard();
                        rzmController.resetPasswordVisibility();
                        nextButton.setEnabled(true);
                    }else {
                        // The outer page transition runs first; only when it finishes does the tip
                        // change and the button appear, and then the parent slides in from the
                        // top.
                        startCustomAnimation(new AnimationCallback() {
                            @Override
                            public void onAnimationFinished() {
                                rzmController.hideKeyboard();
                                tipsView.setText("请再次输入认证码*");
                                nextButton.setVisibility(VISIBLE);
                                //动画开始时清除输入框，结束时重新点击输入框
                                slideInAnimation(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // Clearing fires afterTextChanged with length 0 while
                                        // awaitingFirst is already false, which disables the
                                        // now-visible button until the second entry reaches 8.
                                        codeEditText.getText().clear();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Taps the field again once the slide has ended, matching
                                        // the class rule that the keyboard appears automatically
                                        // for each entry.
                                        AuthUtil.simulateClick(codeEditText);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        });
                    }
                } else {//此时为第二次输入认证码完毕
                    // Reached only when awaitingFirst is false and the field is back at 8
                    // characters.
                    secondCode = s.toString();
                    //设置第二次输入时输入的内容不可见
                    codeEditText.hideText();
                    rzmController.resetPasswordVisibility();
                    nextButton.setEnabled(true);
                    //第二次输入完毕，隐藏软键盘
                    rzmController.hideKeyboard();
                }
            }
        });
        nextButton.setOnClickListener(this);
    }

    /**
     * 添加了从顶部滑入的动画效果
     *
     * @param listener 动画监听
     */
    private void slideInAnimation(Animation.AnimationListener listener) {
        // Offsets are fractions of the animated view's own size: x stays 0, and y goes from -1
        // (one full height above) to 0 over 400 ms. The parent is animated, not this page, so the
        // page must sit in a parent View.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(400);
        animation.setAnimationListener(listener);
        ((View) getParent()).startAnimation(animation);
    }

    /**
     * 自定义动画效果
     *
     * @param callback 动画回调
     */
    private void startCustomAnimation(AnimationCallback callback) {
        // Animates the grandparent View, and the cast fails if either ancestor is not a View. The
        // callback runs when the PageTransitionAnimation finishes.
        View parent = (View) ((View) getParent()).getParent();
        PageTransitionAnimation transitionAnimation = new PageTransitionAnimation();
        transitionAnimation.setCallback(callback);
        parent.startAnimation(transitionAnimation);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            //先隐藏软键盘
            rzmController.hideKeyboard();
            // In the locked flow the field's current code is forwarded, and nothing is compared.
            if (rzmLocked){
                if (nextListener!=null){
                    nextListener.onInput(codeEditText.getText().toString());
                }
                return;
            }
            // Compares the stored codes, not the field text. Example: first "12345678" and second
            // "12345679" lead to resetInput and the dialog. Equal codes disable the button before
            // the listener runs, so one press forwards the code once.
            if (firstCode.equals(secondCode)) {
                //防止重复点击
                nextButton.setEnabled(false);
                confirmedCode = secondCode;
                nextListener.onInput(secondCode);
            } else {//两次输入的验证码是不相同的，提示重新输入
                // The dialog appears at once while the reset animation is still running; the
                // cleared state takes effect only when that animation finishes.
                resetInput();
                showMismatchDialog();
            }
        }
    }

    //提示两次输入不一致
    private void showMismatchDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setMessage("两次输入的认证码不一致，请重新输入");
        dialog.show();
    }

    /**
     * 输入不一致时，清除输入的内容，并以动画重新开始第一次输入
     */
    private void resetInput() {
        startCustomAnimation(new AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                // The clear runs while awaitingFirst is still false, so its afterTextChanged call
                // only disables the button; awaitingFirst becomes true just after, so the next 8
                // characters count as a fresh first entry.
                codeEditText.getText().clear();
                nextButton.setVisibility(GONE);
                awaitingFirst = true;
                firstCode = "";
                secondCode = "";
                confirmedCode = "";
                nextButton.setEnabled(false);
                rzmController.resetPasswordVisibility();
                codeEditText.hideText();
                slideInAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AuthUtil.simulateClick(codeEditText);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    public void setBtnText(@StringRes int textId) {
        nextButton.setText(textId);
    }

    /**
     * 将输入框绑定到控制器
     *
     * @param controller 认证码键盘控制器
     */
    public void setController(@NonNull KeyboardHelper controller) {
        rzmController = controller;
        KeyboardHelper.FieldBinding binding = new KeyboardHelper.FieldBinding(codeEditText, 11);
        //设置当点击显示/隐藏按钮时，输入框的显示和隐藏
        binding.setToggleListener(new KeyboardHelper.FieldBinding.PasswordToggleListener() {
            @Override
            public void onShow() {
                codeEditText.showText();
            }

            @Override
            public void onHide() {
                codeEditText.hideText();
            }
        });
        rzmController.bindFields(binding);
    }

    public void setNextListener(InputListener<String> nextListener) {
        this.nextListener = nextListener;
    }

    /**
     * Affects only entries completed after this call; the button stays disabled until the field
     * next reaches 8 characters.
     */
    public void lockInput(){
        rzmLocked = true;
        nextButton.setEnabled(false);
    }

    public void setTips(String tipsText) {
        tipsView.setText(tipsText);
    }
}
