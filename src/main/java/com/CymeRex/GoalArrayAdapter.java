/*
 * Fills goal list rows from a fixed array of Goal objects, showing the name, the description, the
 * end date formatted with the user's date format preference, and an icon that differs for
 * completed goals. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.CymeRex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GoalArrayAdapter extends ArrayAdapter<Goal> {

	private Context ctx;
	private LayoutInflater mInflater;

	public GoalArrayAdapter(Context context, int goalNameTextViewId,
			LayoutInflater inflater, Goal[] mGoalArray) {
		super(context, goalNameTextViewId, mGoalArray);
		mInflater = inflater;
		ctx = context;
	}

	class ViewHolder {
		TextView txtName;
		TextView txtDescription;
		TextView txtTargetDate;
		ImageView imgIcon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			// Does not exist yet, so inflate the views
			v = mInflater.inflate(R.layout.goals_row_no_delete, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) v.findViewById(R.id.goalName);
			holder.txtDescription = (TextView) v.findViewById(R.id.goalNote);
			holder.txtTargetDate = (TextView) v
					.findViewById(R.id.goalTargetDate);
			holder.imgIcon = (ImageView) v.findViewById(R.id.goalIcon);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// getItem reads from the array passed to the super constructor.
		holder.txtName.setText(getItem(position).getName());
		holder.txtDescription.setText(getItem(position).getDescription());
		// The end date in milliseconds is formatted with the date format preference, which is read
		// from ctx again on every bind.
		holder.txtTargetDate.setText(DateTimeUtil.getDateFromMillis(
				getItem(position).getEndDate(),
				SelectedPreferences.getUserDateFormatPreference(ctx)));

		// Both branches set the icon, so a recycled row never shows the previous goal's completion
		// state.
		if (getItem(position).getIsCompleted()) {
			holder.imgIcon.setImageResource(R.drawable.goals_icon_small_completed);
		} else {
			holder.imgIcon.setImageResource(R.drawable.goals_icon_small);
		}

		return v;
	}

}
