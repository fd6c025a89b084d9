/*
 * A non-cancelable dialog that shows a push's progress as a seek bar, a percentage and prompt text
 * with an animated dot suffix. Callers report the total with setProgressTotal, each step with
 * setProgress, and the result with setPushIsSuccessful. Each of these posts messages to mHandler,
 * which updates the views from the shared index and total fields. setProgressTotal and setProgress
 * also reschedule an auto-dismiss message, so the dialog closes itself if updates stop. mContext
 * must be set through setContext before the handler reads string resources.
 */
package com.obveria.smuu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obveria.smuu.R;
import com.obveria.smuu.application.SmuuApplication;

public class LoadingDialog extends Dialog {

	private SeekBar mSkbProgress;
	private TextView mTvPrompt;
	private TextView mTvPrompt_time;
	private TextView mTvPercentage;
	/**
	 * Read by the MSG_PUSH_OVER branch to choose between the success text and the error text plus
	 * toast.
	 */
	private boolean isSuccessful = false;
	private Context mContext;
	private View view;
	/**
	 * Both counters are reset to zero when a push ends or the dialog is dismissed; a zero total
	 * stops progress drawing and the dot animation.
	 */
	private int seekBar_Total = 0;
	private int seekBar_Index = 0;

	private final int MSG_PUSH_WAITING = 1;
	private final int MSG_PUSH_ING = 2;// 推送进度
	private final int MSG_PUSH_OVER = 3;// 推送完成

	private final int MSG_PUSH_TEXT_1 = 6;// 推送时文字闪动处理
	private final int MSG_PUSH_TEXT_2 = 7;// 推送时文字闪动处理
	private final int MSG_PUSH_TEXT_3 = 8;// 推送时文字闪动处理

	private final int MSG_DISMISS = 9;

	/**
	 * Auto-dismiss delay rescheduled after each step.
	 */
	private final long sending_dismiss_time = 4000;
	/**
	 * Auto-dismiss delay rescheduled when a total is reported, before any step arrives.
	 */
	private final long interaction_dismiss_time = 8000;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	private void initView() {
		Log.d("ts", "LoadingDialog initView");
		String deviceType = SmuuApplication.getApplication().getDeviceTypeWall();
		// "02" selects the girl layout
		if(deviceType.equals("02")){
			setContentView(R.layout.dialog_loading_girl);
		}else{
			setContentView(R.layout.dialog_loading);
		}
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		WindowManager.LayoutParams params = getWindow().getAttributes();

		// These lookups run after setContentView, so the ids must exist in whichever layout was
		// chosen.
		mTvPrompt = (TextView) findViewById(R.id.loading_tv_prompt);
		mTvPrompt_time = (TextView) findViewById(R.id.loading_tv_prompt_time);
		mTvPercentage = (TextView) findViewById(R.id.loading_tv_progress);
		mSkbProgress = (SeekBar) findViewById(R.id.loading_skb_progress);

		// Back-press cannot close the dialog mid-push; only setPushIsSuccessful re-enables
		// cancelling.
		this.setCancelable(false);
	}




	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PUSH_WAITING) {//初始推送时间恢复零
				if (mTvPercentage != null) {
					mTvPercentage.setText("");
				}
				if (mTvPrompt != null) {
					mTvPrompt.setText(mContext.getResources().getString(R.string.fragment_smart_text));
				}
				Log.d("ts","------ Handler ing : WAITING");
			} else if (msg.what == MSG_PUSH_ING) {
				// Guards the division below against a zero total.
				if(seekBar_Total==0){
					return;
				}
				// Integer division truncates, e.g. index 3 of total 8 gives 300 / 8 = 37.
				int percent = seekBar_Index * 100 / seekBar_Total;
				if (mSkbProgress != null) {
				 mSkbProgress.setProgress(percent);
				}
				if (mTvPrompt != null) {
					// The dot animation is started only once, when the index reaches 2, i.e. the
					// second step.
					if(seekBar_Index == 2){
						mTvPrompt_time.setText("...");
						mTvPrompt.setText(mContext.getResources().getString(R.string.fragment_smart_tuing_text));
						mHandler.sendEmptyMessageDelayed(MSG_PUSH_TEXT_1, 1000);

					}
				}
				if (mTvPercentage != null) {
					mTvPercentage.setText(percent + " % ");
				}
				LoadingDialog.this.setCancelable(false);
			} else if (msg.what == MSG_PUSH_OVER) {
				// Clears the application-wide smart push flag whether or not the push succeeded.
				SmuuApplication.getApplication().setIsSmartPush(false);
				if(mTvPrompt == null){
					return;
				}
				if (isSuccessful) {
					mSkbProgress.setProgress(100);
					mTvPercentage.setText("100 % ");
					mTvPrompt.setText(mContext.getResources().getString(R.string.fragment_smart_tuisong_text));
				} else {
					mTvPrompt.setText(mContext.getResources()
							.getString(R.string.fragment_smart_tuisong_erorr));
					Toast.makeText(mContext, R.string.fragment_smart_tuisong_erorr_p_re, Toast.LENGTH_LONG)
							.show();
				}
				// Zeroing both counters makes index < total false, which ends the dot animation
				// chain.
				seekBar_Index = 0;
				seekBar_Total = 0;

			}
			else if (msg.what == MSG_PUSH_TEXT_1) {
				// 第一次文字变化
				if (seekBar_Index < seekBar_Total) {//接受时间未满的时候
					// The TEXT_1, TEXT_2, TEXT_3 messages chain back to TEXT_1 every 500 ms,
					// cycling one, two and three dots while steps remain.
					mTvPrompt_time.setText(".");
					mTvPrompt.setText(mContext.getResources().getString(R.string.fragment_smart_tuing_text));
					mHandler.sendEmptyMessageDelayed(MSG_PUSH_TEXT_2, 500);
				}
			}
			else if (msg.what == MSG_PUSH_TEXT_2) { //第二次文字渲染
				if (seekBar_Index < seekBar_Total) {
					mTvPrompt_time.setText("..");
					mTvPrompt.setText(mContext.getResources().getString(R.string.fragment_smart_tuing_text));
					mHandler.sendEmptyMessageDelayed(MSG_PUSH_TEXT_3, 500);
				}
			}
			else if (msg.what == MSG_PUSH_TEXT_3) {//第三次文字渲染
				if (seekBar_Index < seekBar_Total) {
					mTvPrompt_time.setText("...");
					mTvPrompt.setText(mContext.getResources().getString(R.string.fragment_smart_tuing_text));
					mHandler.sendEmptyMessageDelayed(MSG_PUSH_TEXT_1, 500);
				}
			}
			else if (msg.what == MSG_DISMISS) {
					// Unlike the other branches, these views are not null-checked here.
					mTvPrompt.setText("");
					mTvPercentage.setText("");
					seekBar_Index = 0;
					seekBar_Total = 0;
					LoadingDialog.this.dismiss();
					SmuuApplication.getApplication().setIsSmartPush(false);
			}

		}
	};

	public void setProgressTotal(int total) {
		this.seekBar_Total = total;
		// A zero total shows the waiting prompt and blank percentage after 100 ms.
		if(seekBar_Total==0){
			mHandler.sendEmptyMessageDelayed(MSG_PUSH_WAITING, 100);

		}

		if (mSkbProgress != null)
			mSkbProgress.setProgress(0);
		// Removing any pending dismiss before posting a new one makes the dismiss fire only after
		// a full quiet period.
		mHandler.removeMessages(MSG_DISMISS);
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS, interaction_dismiss_time);
	}

	/**
	 * 设置当前进度
	 *
	 * @param step
	 */
	public void setProgress(int step) {
		// Callers pass a zero-based step, so the stored index is one-based and clamped to the
		// total; e.g. step=4 with total 10 gives index 5, shown as 50 %.
		seekBar_Index = step + 1;
		Log.d("ts","------ setProgress seekbar_index: " +seekBar_Index );
		Log.d("ts","------ setProgress seekBar_Total: " +seekBar_Total );
		// Clamping keeps the percentage at most 100 when more steps arrive than the total.
		if(seekBar_Index > seekBar_Total){
			seekBar_Index = seekBar_Total;
		}
		this.setCancelable(false);
		mHandler.sendEmptyMessage(MSG_PUSH_ING);
		// Each step pushes the auto-dismiss 4 s further out, replacing the 8 s one.
		mHandler.removeMessages(MSG_DISMISS);
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS, sending_dismiss_time);
	}

	public void setPushIsSuccessful(boolean isSuccessful) {
		Log.d("ts","------ setPushIsSuccessful : " +isSuccessful);
		// Clears the dot suffix before the result text is shown, and the dialog becomes cancelable
		// again.
		mTvPrompt_time.setText("");
		this.isSuccessful = isSuccessful;
		mHandler.sendEmptyMessage(MSG_PUSH_OVER);
		this.setCancelable(true);
	}

}
