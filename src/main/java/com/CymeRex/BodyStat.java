package com.CymeRex;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

/**
 * One body stat row (name, note, type) plus its goals. The type ("length", "weight" or
 * "percentage") is kept in the measurementUnit column; the int type column always holds
 * Dbadapter.BODYSTAT, which is how the QuickLog list tells body stats from exercises.
 */
public class BodyStat {
	private long bodyStatId;
	private String bodyStatName, bodyStatDescription, bodyStatType;
	private GoalBodyStat[] bodyStatGoals;
	Context ctx;
	Dbadapter mDbHelper;


	//------------------------------------------------------  METHODS  --------------------------------------//
	public BodyStat(Dbadapter mDbAdapter, Context context, LayoutInflater Inflater){
		mDbHelper = mDbAdapter;
		ctx = context;
		bodyStatId = 0;
		bodyStatName = "";
		bodyStatDescription = "";
		bodyStatType = "";
		// An empty array rather than null, so loops over the goals run zero times.
		bodyStatGoals = new GoalBodyStat[0];
	}

	//if coming in with an existing body stat id
	public BodyStat(Dbadapter mDbAdapter, Context context, LayoutInflater Inflater, long bodyStatRowId){
		this(mDbAdapter, context, Inflater);
		bodyStatId = bodyStatRowId;
		resetBodyStatData();
	}

	public long insertBodyStat(){
		// The id returned by the insert replaces bodyStatId.
		setBodyStatId(mDbHelper.insertBodyStat(getBodyStatName(), getBodyStatDescription(), getBodyStatType(), Dbadapter.BODYSTAT));
		return getBodyStatId();
	}

	public boolean updateBodyStat(){
		return mDbHelper.updateBodyStats(getBodyStatId(), getBodyStatName(), getBodyStatDescription(), getBodyStatType(), Dbadapter.BODYSTAT);
	}

	/**
	 * Goals are unassigned (assignment 0) and the entries removed before the body stat row itself,
	 * so nothing keeps this body stat's id.
	 */
	public void deleteBodyStat(){
		for (GoalBodyStat mGoal : bodyStatGoals) {
			mGoal.setAssignment(0);
			mGoal.updateGoal();
		}
		mDbHelper.deleteEntriesForBodyStat(getBodyStatId());
		mDbHelper.deleteBodyStat(getBodyStatId());
	}

	/**
	 * Reloads the stored fields and the goals, discarding any unsaved edits.
	 */
	public void resetBodyStatData(){
		setBodyStatData();
		retrieveBodyStatGoals();
	}

	private void setBodyStatData(){
		Cursor getBodyStatCursor = mDbHelper.getBodyStat(bodyStatId);
		// When no row is found, all fields fall back to defaults, but bodyStatId is kept.
		if(getBodyStatCursor.getCount() > 0){
			bodyStatName = getBodyStatCursor.getString(getBodyStatCursor.getColumnIndex("bStat"));
			bodyStatDescription = getBodyStatCursor.getString(getBodyStatCursor.getColumnIndex("bStatNote"));
			bodyStatType = getBodyStatCursor.getString(getBodyStatCursor.getColumnIndex("measurementUnit"));
		} else {
			//set defaults
			bodyStatName = "";
			bodyStatDescription = "";
			bodyStatType = "";
		}
		getBodyStatCursor.close();
	}

	private void retrieveBodyStatGoals(){
		//retrieve any assigned goals
		Cursor getGoalsCursor = mDbHelper.getGoalsForItem(GoalBodyStat.TYPE_BODYSTAT, bodyStatId);
		bodyStatGoals = new GoalBodyStat[getGoalsCursor.getCount()];
		for(int i = 0; i < bodyStatGoals.length; i++){
			bodyStatGoals[i] = new GoalBodyStat(mDbHelper, getGoalsCursor.getLong(getGoalsCursor.getColumnIndex("_id")));
			getGoalsCursor.moveToNext();
		}
		getGoalsCursor.close();
	}

	/**
	 * The tape, scale or calipers icon for the type; tape for any other type. withInfo picks the
	 * "_info" variant, shown where tapping the name opens the body stat's details.
	 */
	public Drawable getBodyStatIcon(Context context, boolean withInfo){
		int iconId;
		if(bodyStatType.equals("percentage")){
			iconId = withInfo ? R.drawable.caliper_icon_small_info : R.drawable.calipers_icon_small;
		} else if(bodyStatType.equals("weight")){
			iconId = withInfo ? R.drawable.scale_icon_small_info : R.drawable.scale_icon_small;
		} else {
			iconId = withInfo ? R.drawable.tape_icon_small_info : R.drawable.tape_icon_small;
		}
		return context.getResources().getDrawable(iconId);
	}

	public GoalBodyStat[] getBodyStatGoals() {
		return bodyStatGoals;
	}

	public long getBodyStatId() {
		return bodyStatId;
	}

	public void setBodyStatId(long bodyStatId) {
		this.bodyStatId = bodyStatId;
	}

	public String getBodyStatName() {
		return bodyStatName;
	}

	public void setBodyStatName(String bodyStatName) {
		this.bodyStatName = bodyStatName;
	}

	public String getBodyStatDescription() {
		return bodyStatDescription;
	}

	public void setBodyStatDescription(String bodyStatDescription) {
		this.bodyStatDescription = bodyStatDescription;
	}

	public String getBodyStatType() {
		return bodyStatType;
	}

	public void setBodyStatType(String bodyStatType) {
		this.bodyStatType = bodyStatType;
	}
}
