/*
 * Shows a countdown dialog with preset buttons and runs a one-second countdown in a TextView.
 * showTimerDialog inflates the layout, wires the five buttons to the caller's shared click
 * listener, tracks the sound checkbox and creates the beep player, which dismissing the dialog
 * releases. startTimer runs a MyCount that writes the whole seconds left to txtTimerDisplay each
 * tick; at the end it writes "Begin" and beeps if sound is on and a player exists. txtTimerDisplay
 * must be set before startTimer, since every tick writes to it.
 */
package com.CymeRex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class EntryHelper {
  protected LayoutInflater mInflater;
  protected View.OnClickListener mClickListener;
  /**
   * The most recent timer; each startTimer call replaces it.
   */
  private MyCount counter;
  /**
   * Made by showTimerDialog or startTimer, then released and nulled when the dialog is dismissed,
   * which is why onFinish checks it for null.
   */
  private MediaPlayer mMediaPlayer;
  private boolean soundCheck;
  protected Context ctx;
  public TextView txtTimerDisplay;
  public AlertDialog alertDialog;

  public EntryHelper(Context ctx, LayoutInflater mInflater, View.OnClickListener mClickListener) {
    this.mInflater = mInflater;
    this.ctx = ctx;
    this.mClickListener = mClickListener;
  }

  public void showTimerDialog() {
    View timerLayout = mInflater.inflate(R.layout.dialog_countdown_timer, null);
    txtTimerDisplay = (TextView) timerLayout.findViewById(R.id.timeDisplay);
    Button fifteenButton = (Button) timerLayout.findViewById(R.id.fifteenSeconds);
    Button thirtyButton = (Button) timerLayout.findViewById(R.id.thirtySeconds);
    Button fortyFiveButton = (Button) timerLayout.findViewById(R.id.fortyFiveSeconds);
    Button sixtyButton = (Button) timerLayout.findViewById(R.id.sixtySeconds);
    Button skipButton = (Button) timerLayout.findViewById(R.id.skip);

    // setup sound for timer alert
    CheckBox soundCheckBox = (CheckBox) timerLayout.findViewById(R.id.soundCheck);
    // Reading the box here makes soundCheck match its starting state before any change event
    // fires.
    soundCheck = soundCheckBox.isChecked();
    soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        soundCheck = isChecked;
        setSoundCheck(isChecked);
      }

    });

    // All five buttons share one listener, which must tell them apart by view; nothing in this
    // class starts a timer from them.
    fifteenButton.setOnClickListener(mClickListener);
    thirtyButton.setOnClickListener(mClickListener);
    fortyFiveButton.setOnClickListener(mClickListener);
    sixtyButton.setOnClickListener(mClickListener);
    skipButton.setOnClickListener(mClickListener);

    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    builder.setView(timerLayout);
    alertDialog = builder.create();
    alertDialog.show();

    mMediaPlayer = MediaPlayer.create(ctx, R.raw.timer_beep);

    // Dismissing releases the player but does not cancel counter, so a running countdown keeps
    // ticking and finishes silently unless startTimer has since made a new player.
    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        mMediaPlayer.release();
        mMediaPlayer = null;

      }
    });
  }

  /**
   * An inner class, so every callback reads the enclosing helper's current txtTimerDisplay,
   * soundCheck and mMediaPlayer.
   */
  public class MyCount extends CountDownTimer {
    public MyCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      txtTimerDisplay.setText("Begin");
      if (soundCheck && mMediaPlayer != null) {
        mMediaPlayer.setLooping(false);
        mMediaPlayer.start();
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {

      // Integer division truncates, so 14,980 ms left shows "14".
      txtTimerDisplay.setText("" + millisUntilFinished / 1000);

    }

  }

  /**
   * Each call creates a new timer; stopTimer cancels only the most recent one. Callers that build
   * their own timer dialog hand its display to txtTimerDisplay; the player is then made here.
   */
  public void startTimer(int seconds) {
    // Converts to milliseconds, e.g. 15 gives 15,000, counted down in 1,000 ms steps.
    int time = seconds * 1000;
    if (mMediaPlayer == null) mMediaPlayer = MediaPlayer.create(ctx, R.raw.timer_beep);
    counter = new MyCount(time, 1000);
    counter.start();
  }

  /**
   * Does nothing if no timer was started; cancelling leaves the display text and the player as
   * they are.
   */
  public void stopTimer() {
    if (counter != null) {
      counter.cancel();
    }
  }

  public void setSoundCheck(boolean soundCheck) {
    this.soundCheck = soundCheck;
  }

}
