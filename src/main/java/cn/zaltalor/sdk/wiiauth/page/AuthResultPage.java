/*
 * Shows the outcome of an authentication as a seal image and up to three labelled result rows.
 * After initViews has looked up the views and the failure colour, a caller picks one of three
 * setters that matches the result code's layout. Each setter fills the labels and reads fixed
 * character positions of the code. For each failed check it swaps the seal to the failure image
 * and writes failText in defaultTextColor. Rows that pass are never written, so they keep whatever
 * text and colour the layout gives them. The action button's text and click handling are set
 * separately.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * 描述：认证结果页
 */

public class AuthResultPage extends BasePage {
    RelativeLayout contentLayout;
    ImageView resultImage;
    Button actionButton;
    /**
     * 三个结果项的标题
     */
    TextView firstLabel, secondLabel, thirdLabel;
    /**
     * 三个结果项的值
     */
    TextView firstValue, secondValue, thirdValue;
    //成功和失败的提示文字
    private final String successText = "成功";
    private final String failText = "失败";
    /**
     * 校验失败时结果文字的颜色
     */
    private int defaultTextColor;

    public AuthResultPage(Context context) {
        super(context);
    }

    public AuthResultPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthResultPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.page_auth_result;
    }

    @Override
    public void initViews() {
        super.initViews();
        actionButton = findViewById(R.id.btn);
        firstLabel = findViewById(R.id.tx_first);
        secondLabel = findViewById(R.id.tx_second);
        thirdLabel = findViewById(R.id.tx_third);

        firstValue = findViewById(R.id.tv_first);
        secondValue = findViewById(R.id.tv_second);
        thirdValue = findViewById(R.id.tv_third);
        resultImage = findViewById(R.id.img_result);

        contentLayout = findViewById(R.id.layout_content);

        // Read once here so every setter can reuse it; the setters therefore depend on initViews
        // having run first.
        defaultTextColor = ContextCompat.getColor(getContext(), R.color.text_default);
    }

    /**
     * 根据返回码设置认证结果和印章
     *
     * @param code 返回码
     */
    public void setAuth22Result(String code) {
        firstLabel.setText("实名校验：");
        secondLabel.setText("认证码校验：");
        thirdLabel.setText("人像比对：");
        //第0位为'X'、第1、2位为'0'时表示校验通过
        boolean digit0Passed = code.charAt(0) == 'X';
        boolean digit1Passed = code.charAt(1) == '0';
        boolean digit2Passed = code.charAt(2) == '0';
        //有一个不通过，则是不成功印章
        if (!digit0Passed || !digit1Passed || !digit2Passed) {
            resultImage.setImageResource(R.drawable.img_seal_fail);
        }
        //第1、2位都不通过时，第一项显示失败
        if (!digit1Passed && !digit2Passed) {
            firstValue.setTextColor(defaultTextColor);
            firstValue.setText(failText);
        }
        //第2位不通过时，第二项显示失败
        if (!digit2Passed) {
            secondValue.setTextColor(defaultTextColor);
            secondValue.setText(failText);
        }
        //第1位不通过时，第三项显示失败
        if (!digit1Passed) {
            thirdValue.setTextColor(defaultTextColor);
            thirdValue.setText(failText);
        }
    }

    /**
     * 根据返回码设置认证结果和印章，只显示两项
     *
     * @param code 返回码
     */
    public void setAuth66Result(String code) {
        // GONE removes the third row from the layout; nothing in this class makes it visible
        // again, so a later setAuth22Result or setAuth79Result call would leave it hidden.
        thirdLabel.setVisibility(View.GONE);
        thirdValue.setVisibility(View.GONE);
        firstLabel.setText("实名校验：");
        secondLabel.setText("人像校验：");
        //0位表示实名校验，1位表示人像校验
        //bit位为0表示校验通过，非0表示不通过
        boolean digit0Passed = code.charAt(0) == '0';
        boolean digit1Passed = code.charAt(1) == '0';
        //有一个不通过，则是不成功印章
        if (!digit0Passed || !digit1Passed) {
            resultImage.setImageResource(R.drawable.img_seal_fail);
        }
        //如果实名校验失败，则实名校验显示失败
        if (!digit0Passed) {
            firstValue.setTextColor(defaultTextColor);
            firstValue.setText(failText);
        }
        //如果人像校验失败，则人像校验显示失败
        if (!digit1Passed) {
            secondValue.setTextColor(defaultTextColor);
            secondValue.setText(failText);
        }
    }

    /**
     * 根据返回码设置认证结果和印章
     *
     * @param code 返回码
     */
    public void setAuth79Result(String code) {
        firstLabel.setText("身份证识别：");
        secondLabel.setText("网证及认证码校验：");
        thirdLabel.setText("人像比对：");
        //bit位为0表示校验通过，非0表示不通过
        boolean digit0Passed = code.charAt(0) == '0';
        boolean digit1Passed = code.charAt(1) == '0';
        boolean digit2Passed = code.charAt(2) == '0';
        //第0位为'4'时全部显示失败
        if (code.charAt(0) == '4') {
            resultImage.setImageResource(R.drawable.img_seal_fail);
            firstValue.setText(failText);
            firstValue.setTextColor(defaultTextColor);
            secondValue.setText(failText);
            secondValue.setTextColor(defaultTextColor);
            thirdValue.setText(failText);
            thirdValue.setTextColor(defaultTextColor);
        } else {
            //有一个不通过，则是不成功印章
            if (!digit0Passed || !digit1Passed || !digit2Passed) {
                resultImage.setImageResource(R.drawable.img_seal_fail);
            }
            //第0位不通过时，第一项显示失败
            if (!digit0Passed) {
                firstValue.setTextColor(defaultTextColor);
                firstValue.setText(failText);
            }
            //第2位不通过时，第二项显示失败
            if (!digit2Passed) {
                secondValue.setTextColor(defaultTextColor);
                secondValue.setText(failText);
            }
            //第1位不通过时，第三项显示失败
            if (!digit1Passed) {
                thirdValue.setTextColor(defaultTextColor);
                thirdValue.setText(failText);
            }
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setBtnText(@StringRes int textId) {
        actionButton.setText(textId);
    }

    /**
     * The wrapper disables the pressed view before forwarding, so further taps cannot reach the
     * listener unless something re-enables the button; a null listener is ignored and leaves any
     * earlier listener in place.
     */
    public void setBtnListener(final OnClickListener listener) {
        if (listener != null) {
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    listener.onClick(v);
                }
            });
        }
    }
}
