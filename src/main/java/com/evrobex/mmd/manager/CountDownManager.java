/*
 * Countdown timer that drives a TextView button. While it ticks, it greys the view, blocks clicks
 * and shows the remaining seconds. When it finishes, it restores the red background, white text,
 * clickability and the send label. Nothing runs until start(), inherited from CountDownTimer, is
 * called.
 */
package com.evrobex.mmd.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.evrobex.mmd.R;

public class CountDownManager extends CountDownTimer{
 
  Context context;//上下文  
  TextView tv;
  String finshMsg;
 
  public CountDownManager(Context context, long millisInFuture, long countDownInterval,TextView tv) {
   super(millisInFuture, countDownInterval);
   this.context = context;
   this.tv = tv;
  }
 
  @Override
  public void onFinish() {
	  tv.setBackgroundResource(R.drawable.public_default_red_btn_selector);
	  tv.setTextColor(context.getResources().getColor(R.color.text_white));
	  tv.setClickable(true);
	  tv.setText(context.getString(R.string.send_verifi_btn));
  }
 
  @Override
  public void onTick(long millisUntilFinished) {
	   tv.setBackgroundResource(R.drawable.public_grey_bg);
	   tv.setClickable(false);
       // Remaining milliseconds become whole seconds by integer division, so 59,800 ms shows 59.
       // The format string must accept that long value.
       tv.setText(String.format(context.getString(R.string.again_send_msg), millisUntilFinished / 1000));
  }
 }
