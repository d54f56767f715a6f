/*
 * Shows one row per ExerciseSet, labelled by its one-based number, and highlights any set whose
 * isSelected flag is true with a marker image, 18sp text and a tinted background. Rows are
 * recycled through a ViewHolder kept in the row's tag, and every bind sets both the selected and
 * the unselected look, so a recycled row never keeps the other state.
 */
package com.CymeRex;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ExercisesSetsViewSetAdapter extends ArrayAdapter<ExerciseSet> {

	ArrayList<ExerciseSet> mSetsList;
	LayoutInflater mInflater;
	Context ctx;

	public ExercisesSetsViewSetAdapter(Context context, int textViewResourceId,
			ArrayList<ExerciseSet> sets, LayoutInflater inflater) {
		super(context, textViewResourceId, sets);
		mInflater = inflater;
		ctx = context;
		mSetsList = sets;
	}

	class ViewHolder {
		TextView txtSetNum;
		ImageView imgSelectedSet;
		/**
		 * Text size in pixels, captured once at inflation before any change, so an unselected row
		 * can get its layout size back even when it is recycled from a selected one.
		 */
		float defaultTextSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			// Does not exist yet, so inflate the views
			v = mInflater.inflate(R.layout.exercises_row_sets_set, null);
			holder = new ViewHolder();
			holder.txtSetNum = (TextView) v.findViewById(R.id.setNum);
			holder.imgSelectedSet = (ImageView) v.findViewById(R.id.isSelected);
			holder.defaultTextSize = holder.txtSetNum.getTextSize();
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		//if selected
		if (mSetsList.get(position).getIsSelected()) {
			holder.imgSelectedSet.setVisibility(View.VISIBLE);
			holder.txtSetNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			v.setBackgroundResource(R.color.white_ten);
		} else { //else not selected
			holder.imgSelectedSet.setVisibility(View.GONE);
			// The PX unit matches getTextSize, which returns pixels; passing this value as SP
			// would scale it a second time.
			holder.txtSetNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
			// Removes the tinted background a selected row may have left on this recycled view.
			v.setBackgroundDrawable(null);
		}

		holder.txtSetNum.setText("Set " + (position + 1));
		return v;
	}

}
