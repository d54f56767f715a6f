/*
 * Binds a list of ExerciseSet objects to list rows, one per set, showing a one-based set label,
 * the reps and the weight, plus a delete icon and optional up and down arrow icons. Rows are
 * recycled through a ViewHolder kept in each row's tag. The delete icon, and the arrows when
 * shown, carry their row position as an Integer tag and all share one click listener, so the
 * listener reads the tag to learn which set was touched.
 */
package com.CymeRex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ExercisesSetArrayAdapter extends ArrayAdapter<ExerciseSet> {

	ArrayList<ExerciseSet> mSetsList;
	LayoutInflater mInflater;
	View.OnClickListener mClickListener;
	Context ctx;
	/**
	 * When false, the arrows are made INVISIBLE, which keeps their layout space, and they get no
	 * new tag or listener in getView.
	 */
	boolean showArrows;

	public ExercisesSetArrayAdapter(Context context, int textViewResourceId,
			ArrayList<ExerciseSet> sets, LayoutInflater inflater,
			View.OnClickListener clickListener, boolean showArrows) {
		super(context, textViewResourceId, sets);
		mClickListener = clickListener;
		mInflater = inflater;
		ctx = context;
		mSetsList = sets;
		this.showArrows = showArrows;

	}

	class ViewHolder {
		TextView txtSetNum;
		TextView txtReps;
		TextView txtWeight;
		ImageView imgDelete;
		ImageView imgUpArrow;
		ImageView imgDownArrow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			// Does not exist yet, so inflate the views
			v = mInflater.inflate(R.layout.exercises_row_sets, null);
			holder = new ViewHolder();
			holder.txtSetNum = (TextView) v.findViewById(R.id.setNum);
			holder.txtReps = (TextView) v.findViewById(R.id.repsNum);
			holder.txtWeight = (TextView) v.findViewById(R.id.weightNum);
			holder.imgDelete = (ImageView) v.findViewById(R.id.deleteSet);
			holder.imgDownArrow = (ImageView) v.findViewById(R.id.downArrow);
			holder.imgUpArrow = (ImageView) v.findViewById(R.id.upArrow);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The label is one-based, so position 0 shows "Set 1:".
		holder.txtSetNum.setText("Set " + (position + 1) + ":");
		holder.txtReps.setText(mSetsList.get(position).getReps() + "");
		holder.txtWeight.setText(mSetsList.get(position).getWeight() + "");
		// The position tag is set again on every bind because a recycled row may have been showing
		// another position.
		holder.imgDelete.setTag(Integer.valueOf(position));
		holder.imgDelete.setOnClickListener(mClickListener);

		if (showArrows) {
			holder.imgDownArrow.setVisibility(View.VISIBLE);
			holder.imgUpArrow.setVisibility(View.VISIBLE);
			holder.imgDownArrow.setOnClickListener(mClickListener);
			holder.imgUpArrow.setOnClickListener(mClickListener);
			holder.imgDownArrow.setTag(Integer.valueOf(position));
			holder.imgUpArrow.setTag(Integer.valueOf(position));
		} else {
			holder.imgDownArrow.setVisibility(View.INVISIBLE);
			holder.imgUpArrow.setVisibility(View.INVISIBLE);
		}
		return v;

	}

}
