/*
 * Binds a list of ExerciseSet objects to rows that show the set number, reps and weight, with
 * delete, up and down icons. Rows are recycled through a ViewHolder kept in the view's tag. All
 * icons share the one click listener passed in, which tells rows apart by the position stored as
 * each icon's tag.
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

public class ExerciseSetEditArrayAdapter extends ArrayAdapter<ExerciseSet> {
	LayoutInflater mInflater;
	Context ctx;
	View.OnClickListener mClickListener;
	
	public ExerciseSetEditArrayAdapter(Context context, int textViewResourceId,
			ArrayList<ExerciseSet> mSetsList, LayoutInflater mInflater, View.OnClickListener clickListener) {
		super(context, textViewResourceId, mSetsList);
		mClickListener = clickListener;
		this.mInflater=mInflater;
		ctx = context;
	}
	
	 @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         ViewHolder holder; 

         if (v == null) {
        	 // The row is inflated without a parent, and the ViewHolder caches its child views so
        	 // recycled rows skip findViewById.
        	 v = mInflater.inflate(R.layout.exercises_row_sets, null);
             holder = new ViewHolder();
             holder.txtSetNum = (TextView) v.findViewById(R.id.setNum);
             holder.txtReps = (TextView) v.findViewById(R.id.repsNum);
             holder.txtWeight = (TextView) v.findViewById(R.id.weightNum);
             holder.imgDelete = (ImageView)v.findViewById(R.id.deleteSet);
             holder.imgUpArrow = (ImageView)v.findViewById(R.id.upArrow);
             holder.imgDownArrow = (ImageView)v.findViewById(R.id.downArrow);
             v.setTag(holder);
         } else {
             holder = (ViewHolder) v.getTag();
         }
         
         // Labels are one-based, so position 0 shows "Set 1:".
         holder.txtSetNum.setText("Set " + (position+1) + ":");
         holder.txtReps.setText("" + getItem(position).getReps());
         holder.txtWeight.setText("" + getItem(position).getWeight());
         // Tags and listeners are set on every call, not only at inflation, because a recycled row
         // may now show a different position.
         holder.imgDelete.setTag(position);
         holder.imgUpArrow.setTag(position);
         holder.imgDownArrow.setTag(position);
         holder.imgDelete.setOnClickListener(mClickListener);
         holder.imgUpArrow.setOnClickListener(mClickListener);
         holder.imgDownArrow.setOnClickListener(mClickListener);
         

             
         
         return v;
     }
     
     
     class ViewHolder {
 		TextView txtReps, txtWeight, txtSetNum;
 		ImageView imgDelete, imgUpArrow, imgDownArrow;
    }
}
