// Stand-in for the Android Scripting Environment's com.google.ase.widget.NumberPicker: a horizontal
// LinearLayout with increment and decrement buttons around an EditText (layouts number_picker and
// number_picker_edit); the current value stays within the range, stepping past an end wraps to the other.
package com.google.ase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDConstants;

public class NumberPicker extends LinearLayout {
	private final EditText text;
	private int start;
	private int end;
	private int current;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(ADDConstants.CustomR.layout.number_picker(), this, true);
		text = (EditText) findViewById(ADDConstants.CustomR.id.timepicker_input());
		text.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					validateInput();
			}
		});
		findViewById(ADDConstants.CustomR.id.increment()).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				validateInput();
				changeCurrent(current + 1);
			}
		});
		findViewById(ADDConstants.CustomR.id.decrement()).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				validateInput();
				changeCurrent(current - 1);
			}
		});
		setRange(0, 0);
	}

	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		current = start;
		updateView();
	}

	public void setCurrent(int current) {
		this.current = current;
		updateView();
	}

	public int getCurrent() {
		return current;
	}

	private void changeCurrent(int value) {
		if (value > end)
			value = start;
		else if (value < start)
			value = end;
		current = value;
		updateView();
	}

	private void validateInput() {
		try {
			int value = Integer.parseInt(text.getText().toString().trim());
			if (value >= start && value <= end)
				current = value;
		} catch (NumberFormatException e) {
		}
		updateView();
	}

	private void updateView() {
		text.setText(Integer.toString(current));
		text.setSelection(text.getText().length());
	}
}
