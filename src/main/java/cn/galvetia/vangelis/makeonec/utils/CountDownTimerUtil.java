/*
 * Drives a send-code button through a countdown. On each tick it disables the button and shows the
 * seconds left in dark gray on a gray background. On finish it restores the clickable orange state
 * and the original prompt text. Callers construct it with the total time and the tick interval,
 * then call start().
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import cn.galvetia.vangelis.makeonec.R;

/**
 * 计时器工具类
 */
public class CountDownTimerUtil extends CountDownTimer {

    /**
     * The button whose text, color, background and clickability the timer rewrites.
     */
    private Button mBtnSendCode;

    /**
     * 构造函数
     * @param pButton 需要显示的文本框
     * @param millisInFuture 倒计时总时长
     * @param countDownInterval 上次回调执行该方法到这次回调执行该方法所相隔的时间
     */
    public CountDownTimerUtil(Button pButton, long millisInFuture, long countDownInterval){
        super(millisInFuture,countDownInterval);
        this.mBtnSendCode=pButton;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        //设置短信验证码按钮不可点击
        mBtnSendCode.setClickable(false);
        //显示倒计时
        mBtnSendCode.setText(millisUntilFinished/1000+"s后重新获取");
        //显示需要更改背景为灰色图片
        mBtnSendCode.setBackgroundResource(R.drawable.btn_sent_code);
        //设置倒计时时显示深灰色文字以便于辨认
        int darkGray = mBtnSendCode.getResources().getColor(R.color.darkgray);
        mBtnSendCode.setTextColor(darkGray);
        //设置倒计时数字为深灰色
        SpannableString spannableString=new SpannableString(mBtnSendCode.getText().toString());
        ForegroundColorSpan span=new ForegroundColorSpan(darkGray);
        // Colors characters 0 and 1. That is the two-digit count in "59s...", but for counts below
        // 10 it covers the digit and the 's'.
        spannableString.setSpan(span,0,2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBtnSendCode.setText(spannableString);

    }

    @Override
    public void onFinish() {
        //重新给 button设置文字获取验证码
        mBtnSendCode.setText("获取验证码");
        // 设置可点击
        mBtnSendCode.setClickable(true);
        //设置倒计时完成后 显示需要更改背景为橙色图片
        int mColor= Color.parseColor("#fd9200");
        mBtnSendCode.setTextColor(mColor);
        mBtnSendCode.setBackgroundResource(R.drawable.btn_get_auth_code);
    }
}
