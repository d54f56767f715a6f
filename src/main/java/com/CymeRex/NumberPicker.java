package com.CymeRex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A small number picker for the time fields: a "+" button, an editable value and a "-" button.
 * The value never goes below 0. Declared in layouts as <com.CymeRex.NumberPicker .../>.
 */
public class NumberPicker extends LinearLayout {

	/** Turns a value into the text shown in the field. */
	public interface Formatter {
		String toString(int value);
	}

	/** Pads values below 10 with a 0, e.g. 5 shows as "05". */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String toString(int value) {
			return String.format("%02d", value);
		}
	};

	private final EditText mText;
	private Formatter mFormatter;
	private int mCurrent;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);

		mText = (EditText) findViewById(R.id.timepicker_input);

		findViewById(R.id.increment).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setCurrent(getCurrent() + 1);
			}
		});
		findViewById(R.id.decrement).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (getCurrent() > 0) {
					setCurrent(mCurrent - 1);
				}
			}
		});

		updateView();
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateView();
	}

	public void setCurrent(int current) {
		mCurrent = current;
		updateView();
	}

	/**
	 * Returns the value in the field, so a number typed in by hand counts too. An empty field
	 * is 0.
	 */
	public int getCurrent() {
		String text = mText.getText().toString();
		mCurrent = text.length() == 0 ? 0 : Integer.parseInt(text);
		return mCurrent;
	}

	private void updateView() {
		mText.setText(mFormatter == null ? String.valueOf(mCurrent) : mFormatter.toString(mCurrent));
	}
}
