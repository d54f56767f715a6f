package com.CymeRex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

import java.util.ArrayList;

/**
 * The constructor without an exercise row id leaves exerciseGoals null until setExerciseGoals or
 * retreiveExerciseGoals is called. getIncompleteExerciseGoals loops over it directly.
 */
public class ExerciseWeight extends Exercise {
	// Goals are kept in Exercise's exerciseGoals, which removeGoalAssignments reads.
	private ExerciseWeightStats mStats = null;

	/**
	 * Used for creating a new instance of Exercise without any defaults.
	 */
	public ExerciseWeight(Dbadapter mDbHelper, Context ctx,	LayoutInflater mInflater) {
		super(mDbHelper, ctx, mInflater);
	}

	
	/**
	 * loads the Exercise from the db based on the given exerciseRowId and
	 * retreives its goals
	 * 
	 * @param exerciseRowId
	 */
	public ExerciseWeight(Dbadapter mDbHelper, Context ctx, LayoutInflater mInflater, long exerciseRowId) {
		super(mDbHelper, exerciseRowId, ctx, mInflater);
		retreiveExerciseGoals();
	}

	/**
	 * loads an Exercise from an existing Exercise object without having to hit
	 * the db to retreive the base exercise data
	 * 
	 * @param mExercise
	 */
	public ExerciseWeight(Dbadapter mDbHelper, Context ctx,	LayoutInflater mInflater, Exercise mExercise) {
		super(mDbHelper, mExercise, ctx, mInflater);
		retreiveExerciseGoals();
	}

	/**
	 * deletes the Exercise and all entry objects associated with the Exercise
	 */
	@Override
	public void deleteExercise() {
		// retreive all data for the exercise
		Cursor entriesCursor = mDbHelper.getAllExerciseEntries(exerciseId);

		// loop through each entry associated with the exercise and delete it
		if (entriesCursor.getCount() > 0) {
			while (!entriesCursor.isAfterLast()) {
				// create a temp entry object with the row id for this iteration
				ExerciseEntryWeight mEntry = new ExerciseEntryWeight(mDbHelper, ctx,
						mInflater, entriesCursor.getLong(entriesCursor
								.getColumnIndex("_id")), this);
				// delete the entry
				mEntry.deleteEntry();
				entriesCursor.moveToNext();
			}
		}
		entriesCursor.close();
		// finally delete the Exercise
		super.deleteExercise();
	}

	/**
	 * Retreives an array containing every goal for this exercise
	 */
	@Override
	void retreiveExerciseGoals() {
		Cursor getExerciseGoalsCursor = mDbHelper.getGoalsForItem(
				"exercise_weight", getExerciseId());

		if (getExerciseGoalsCursor.getCount() > 0) {
			// The array is sized to the row count, and the empty case below gives a zero-length
			// array rather than null, so callers can loop without a null check.
			exerciseGoals = new GoalExerciseWeight[getExerciseGoalsCursor.getCount()];

			for (int i = 0; i < getExerciseGoalsCursor.getCount(); i++) {
				exerciseGoals[i] = new GoalExerciseWeight(
						mDbHelper,
						getExerciseGoalsCursor.getLong(getExerciseGoalsCursor
								.getColumnIndex("_id")));

				getExerciseGoalsCursor.moveToNext();
			}
		} else {
			exerciseGoals = new GoalExerciseWeight[0];
		}

		getExerciseGoalsCursor.close();
	}

	public GoalExerciseWeight[] getExerciseGoals() {
		return (GoalExerciseWeight[]) exerciseGoals;
	}

	public ArrayList<GoalExerciseWeight> getIncompleteExerciseGoals() {
		// create a new array list to hold the incomplete goals
		ArrayList<GoalExerciseWeight> incompleteGoals = new ArrayList<>(2);
		GoalExerciseWeight[] allGoals = getExerciseGoals();

		// loop through all of the available goals and add the incomplete ones
		// to the list
		for (GoalExerciseWeight mGoal : allGoals) {
			if (!mGoal.isCompleted()) {
				incompleteGoals.add(mGoal);
			}
		}

		return incompleteGoals;
	}

	public void setExerciseGoals(GoalExerciseWeight[] exerciseGoals) {
		this.exerciseGoals = exerciseGoals;
	}

	/**
	 * returns the object used to wrap up the exercise stats data
	 * 
	 */
	public ExerciseWeightStats getExerciseStats() {
		// The stats object is built and loaded on first access and then cached. Later changes in
		// the db show up only after getCurrentPrs or populateDetailedStats is called on it.
		if (mStats == null) {
			mStats = new ExerciseWeightStats();
		}

		return mStats;
	}

	/**
	 * Inner, non-static class: every query uses the enclosing exercise's mDbHelper and exercise
	 * id.
	 */
	public class ExerciseWeightStats {
		private long exerciseStatRowId;
		private boolean noStatEntryYet;
		private float setVolumePr;
		private float entryVolumePr;
		private float maxWeightPr;
		public float currentEorm;
		private float lowestEorm;
		private float highestEorm;
		private float firstMaxWeightPr;
		private float previousMaxWeightPr;
		private float firstSetVolumePr;
		private float previousSetVolumePr;
		private float firstEntryVolumePr;
		private float previousEntryVolumePr;
		private int deltaCurrentPreviousMaxWeightPr;
		private int deltaCurrentFirstMaxWeightPr;
		private int deltaPreviousFirstMaxWeightPr;
		private int deltaCurrentFirstSetVolumePr;
		private int deltaCurrentPreviousSetVolumePr;
		private int deltaPreviousFirstSetVolumePr;
		private int deltaCurrentFirstEntryVolumePr;
		private int deltaCurrentPreviousEntryVolumePr;
		private int deltaPreviousFirstEntryVolumePr;
		private int deltaCurrentHighestEorm;
		private int deltaCurrentLowestEorm;
		private int deltaHighestLowestEorm;

		/**
		 * retreives the current stat data for each metric that needs to get
		 * updated with every entry added
		 */
		ExerciseWeightStats() {
			retrieveCurrentStatsData();
		}

		/**
		 * retreives the latest max weight, entry volume and set volume PRs and
		 * the current EORM for the exercise
		 */
		private void retrieveCurrentStatsData() {
			// reset the values before retrieving the latest stats that were
			// saved for each metric
			noStatEntryYet = true;
			// Resetting here means a metric with no history row reads as 0 instead of keeping a
			// value from an earlier load.
			exerciseStatRowId = 0;
			maxWeightPr = 0;
			entryVolumePr = 0;
			setVolumePr = 0;
			
			
			
			// retrieve the highest max weight pr
			Cursor getStatsCursor = mDbHelper
					.getMaxWeightPrHistory(getExerciseId());

			if (getStatsCursor.getCount() > 0) {
				// Any one of the three PR histories having a row clears noStatEntryYet. The
				// current EORM does not affect the flag.
				noStatEntryYet = false;
				maxWeightPr = getStatsCursor.getFloat(getStatsCursor
						.getColumnIndex("maxWeightPr"));
			}

			// retrieve the highest entry volume pr
			getStatsCursor.close();
			getStatsCursor = mDbHelper.getEntryVolumePrHistory(getExerciseId());

			if (getStatsCursor.getCount() > 0) {
				noStatEntryYet = false;
				entryVolumePr = getStatsCursor.getFloat(getStatsCursor
						.getColumnIndex("entryVolumePr"));
			}

			// retreive the highest set volume pr
			getStatsCursor.close();
			getStatsCursor = mDbHelper.getSetVolumePrHistory(getExerciseId());

			if (getStatsCursor.getCount() > 0) {
				noStatEntryYet = false;
				setVolumePr = getStatsCursor.getFloat(getStatsCursor
						.getColumnIndex("setVolumePr"));
			}
			
			// retreive the current EORM
			getStatsCursor.close();
			getStatsCursor = mDbHelper.getCurrentEorm(getExerciseId());

			if (getStatsCursor.getCount() > 0) {
				// The EORM is read by position (column 2), not by name. A change to the column
				// order of that query changes which value lands here.
				currentEorm = getStatsCursor.getFloat(2);		
			}else{
				//if no current eorm is found then the default is zero.
				currentEorm = 0;
			}

			getStatsCursor.close();
		}

		/**
		 * updates the stat histories if the exercise is not marked as updated,
		 * then reads the previous and first value of each PR history, the
		 * highest and lowest EORM and calculates the deltas
		 **/
		public void populateDetailedStats() {
			// get the status of this metric
			Cursor updateCursor = mDbHelper.getExerciseStatus(exerciseId);

			// check the status of the exercise. If it is not updated then
			// update it.
			if (updateCursor.getCount() > 0) {
				// Status 1 is the value written at the end of updateVolumeStatsHistories. Any
				// other value triggers the full rebuild before the histories are read.
				if (updateCursor.getInt(updateCursor.getColumnIndex("status")) != STATS_UPDATED) {
					updateVolumeStatsHistories();
				}
			}

			if (!updateCursor.isClosed()) {
				updateCursor.close();
			}

			// retrieve the highest max weight history
			Cursor weightStatsCursor = mDbHelper.getMaxWeightPrHistory(getExerciseId());
			
			//if there are more than one record in the history get the second and last records
			if(weightStatsCursor.getCount() > 0){
				//set the cursor to first position
				weightStatsCursor.moveToFirst();
				//make sure there is a second value
				if(weightStatsCursor.getCount() > 1){
					//move to second position and get the value
					weightStatsCursor.moveToNext();
					// The history rows are read as newest first: row one is the current PR, row
					// two the previous PR, and the last row the first PR ever recorded. With
					// exactly one row, neither previous nor first is assigned here, so both keep
					// whatever they held before.
					previousMaxWeightPr = weightStatsCursor.getFloat(weightStatsCursor.getColumnIndex("maxWeightPr"));
					//if second value move to the last position to get the first weight entered
					weightStatsCursor.moveToLast();
					firstMaxWeightPr = weightStatsCursor.getFloat(weightStatsCursor.getColumnIndex("maxWeightPr"));
				}
			}else{
				//no entrys for history meaning its zero
				previousMaxWeightPr = 0;
				firstMaxWeightPr = 0;
			}

			// retrieve the highest entry volume pr history
			weightStatsCursor.close();
			weightStatsCursor = mDbHelper.getEntryVolumePrHistory(getExerciseId());

			if (weightStatsCursor.getCount() > 0) {
				// set the cursor to first position
				weightStatsCursor.moveToFirst();
				//make sure there is a second value
				if(weightStatsCursor.getCount() > 1){
					//move to second position and get the value
					weightStatsCursor.moveToNext();
					previousEntryVolumePr = weightStatsCursor.getFloat(weightStatsCursor.getColumnIndex("entryVolumePr"));
					//if second value move to the last position to get the first volume entered
					weightStatsCursor.moveToLast();
					firstEntryVolumePr = weightStatsCursor.getFloat(weightStatsCursor.getColumnIndex("entryVolumePr"));
				}
			} else {
				//no entrys for history meaning its zero
				previousEntryVolumePr = 0;
				firstEntryVolumePr = 0;
			}

			// retrieve the highest set volume pr history
			weightStatsCursor.close();
			weightStatsCursor = mDbHelper.getSetVolumePrHistory(getExerciseId());

			if (weightStatsCursor.getCount() > 0) {
				// set the cursor to first position
				weightStatsCursor.moveToFirst();
				//make sure there is a second value
				if(weightStatsCursor.getCount() > 1){
					//move to second position and get the value
					weightStatsCursor.moveToNext();
					previousSetVolumePr = weightStatsCursor.getFloat(weightStatsCursor.getColumnIndex("setVolumePr"));
					//if second value move to the last position to get the first volume entered
					weightStatsCursor.moveToLast();
					firstSetVolumePr = weightStatsCursor.getFloat(weightStatsCursor.getColumnIndex("setVolumePr"));
				}
			} else {
				//no entrys for history meaning its zero
				previousSetVolumePr = 0;
				firstSetVolumePr = 0;
			}
			
			// retreive the highest eorm 
			weightStatsCursor.close();
			weightStatsCursor = mDbHelper.getMaxEorm(getExerciseId());
			
			if(weightStatsCursor != null){
				highestEorm = weightStatsCursor.getFloat(0);
			} else {
				//no result meaning its zero
				highestEorm = 0;
			}
			
			// retreive the lowest eorm 
			if (weightStatsCursor != null) {
				weightStatsCursor.close();
			}
			weightStatsCursor = mDbHelper.getMinEorm(getExerciseId());
						
			if(weightStatsCursor != null){
				lowestEorm = weightStatsCursor.getFloat(0);
			} else {
				//no result meaning its zero
				lowestEorm = 0;
			}						
	
			// close the cursor
			if (weightStatsCursor != null && !weightStatsCursor.isClosed()) {
				weightStatsCursor.close();
			}
			
			//with everything gathered, calc the deltas
			calculateDeltas();
		}

		private void calculateDeltas() {
			// Percent change from the first PR to the current one, truncated toward zero by the
			// int cast. With a current PR of 110 and a first of 100, (10/100)*100 gives 10; 105.5
			// against 100 gives 5.5, stored as 5; 97.3 against 100 gives -2.7, stored as -2. A
			// zero base yields 0 instead of dividing by zero. The current values come from
			// retrieveCurrentStatsData or getCurrentPrs, so one of them has to run before this.
			deltaCurrentFirstMaxWeightPr = (firstMaxWeightPr != 0) ? (int)(((maxWeightPr - firstMaxWeightPr)/firstMaxWeightPr)*100) : 0;
		
			deltaCurrentPreviousMaxWeightPr = (previousMaxWeightPr != 0) ? (int)(((maxWeightPr - previousMaxWeightPr)/previousMaxWeightPr)*100) : 0;
			
			deltaPreviousFirstMaxWeightPr = (firstMaxWeightPr != 0) ? (int)(((previousMaxWeightPr - firstMaxWeightPr)/firstMaxWeightPr)*100) : 0;
			
			deltaCurrentFirstEntryVolumePr = (firstEntryVolumePr != 0) ? (int)(((entryVolumePr - firstEntryVolumePr)/firstEntryVolumePr)*100) : 0;
			
			deltaCurrentPreviousEntryVolumePr = (previousEntryVolumePr != 0) ? (int)(((entryVolumePr - previousEntryVolumePr)/previousEntryVolumePr)*100) : 0;
		
			deltaPreviousFirstEntryVolumePr = (firstEntryVolumePr != 0) ? (int)(((previousEntryVolumePr - firstEntryVolumePr)/firstEntryVolumePr)*100) : 0;
			
			deltaCurrentFirstSetVolumePr = (firstSetVolumePr != 0) ? (int)(((setVolumePr - firstSetVolumePr)/firstSetVolumePr)*100) : 0;
		
			deltaCurrentPreviousSetVolumePr = (previousSetVolumePr != 0) ? (int)(((setVolumePr - previousSetVolumePr)/previousSetVolumePr)*100) : 0;
			
			deltaPreviousFirstSetVolumePr = (firstSetVolumePr != 0) ? (int)(((previousSetVolumePr - firstSetVolumePr)/firstSetVolumePr)*100) : 0;
			 
			// The EORM deltas share the same rule as the PR deltas. A current EORM of 90 against a
			// lowest of 75 gives 20.
			deltaCurrentLowestEorm = (lowestEorm != 0) ? (int)(((currentEorm - lowestEorm)/lowestEorm)*100) : 0;
			
			deltaCurrentHighestEorm = (highestEorm != 0) ? (int)(((currentEorm - highestEorm)/highestEorm)*100) : 0;
			
			// The spread between highest and lowest is measured against the lowest. Values of 120
			// and 100 give 20.
			deltaHighestLowestEorm = (lowestEorm != 0) ? (int)(((highestEorm - lowestEorm)/lowestEorm)*100) : 0;
		}

		/**
		 * retreives the current set volume, entry volume and max weight PRs
		 */
		public void getCurrentPrs() {
			// retrieve the highest set volume pr history
			Cursor weightStatsCursor = mDbHelper.getSetVolumePrHistory(getExerciseId());

			if (weightStatsCursor.getCount() > 0) {
				setVolumePr = weightStatsCursor.getFloat(weightStatsCursor.getColumnIndex("setVolumePr"));
			} else {
				setVolumePr = 0;
			}

			// retreive the highest entry volume pr
			weightStatsCursor.close();
			weightStatsCursor = mDbHelper
					.getEntryVolumePrHistory(getExerciseId());

			if (weightStatsCursor.getCount() > 0) {
				entryVolumePr = weightStatsCursor.getFloat(weightStatsCursor
						.getColumnIndex("entryVolumePr"));
			} else {
				entryVolumePr = 0;
			}

			// retreive the highest max weight pr
			weightStatsCursor.close();
			weightStatsCursor = mDbHelper.getMaxWeightPrHistory(getExerciseId());

			if (weightStatsCursor.getCount() > 0) {
				maxWeightPr = weightStatsCursor
						.getFloat(weightStatsCursor.getColumnIndex("maxWeightPr"));
			} else {
				maxWeightPr = 0;
			}

			if (!weightStatsCursor.isClosed()) {
				weightStatsCursor.close();
			}
		}

		// updates the stats for the exercise. this is a fairly intensive job.
		public void updateVolumeStatsHistories() {
			// sort log entrys by start date in ascending order
			Cursor entryCursor = mDbHelper.getAllExerciseEntriesDateASC(exerciseId);
			
			//at least one entry so get values
			if (entryCursor.getCount() > 0) {
				// The running maxima start at 0, so the first entry with a positive volume always
				// becomes the first record.
				long largestEntryDate = 0;
				float largestEntryVolume = 0;
				float largestSetVolume = 0;
				
				//cycle through all entries and update stat histories
				while (!entryCursor.isAfterLast()) {
					//get the value for the iteration
					long date = entryCursor.getLong(entryCursor.getColumnIndex("date"));
					float entryVolume = entryCursor.getFloat(entryCursor.getColumnIndex("entryVolume"));					
					//if this iteration volume is larger than the largest then add to the history
					if(date > largestEntryDate && entryVolume > largestEntryVolume){
						largestEntryDate = date;
						largestEntryVolume = entryVolume;
						//add to the history table
						mDbHelper.insertEntryVolumePrHistoryEntry(date, entryCursor.getLong(entryCursor.getColumnIndex("_id")), exerciseId, entryVolume);
					}
					
					 
					//get the largest set for the entry
					ExerciseSet mSet = getLargestSetVolume(entryCursor.getLong(entryCursor.getColumnIndex("_id")));
					
					// Set volume records are kept in the same ascending date pass, so each
					// inserted record is larger than every one before it.
					if(mSet.getSetVolume() > largestSetVolume){
						largestSetVolume = mSet.getSetVolume();
						//add to the history table
						mDbHelper.insertSetVolumePrHistoryEntry(date, entryCursor.getLong(
								entryCursor.getColumnIndex("_id")), exerciseId, mSet.getSetTableRowId(), mSet.getSetVolume());
					}
					
					entryCursor.moveToNext();
				}			
			}

			entryCursor.close();

			// set the status of this exercise to updated
			mDbHelper.updateExerciseStatus(exerciseId, STATS_UPDATED);
		}

		/**
		 * does not return any data. Rather it takes the date after which stats
		 * have needed updated and adjusts the update
		 */
		public void updateStatsHistories(long entryDate) {
			// The three histories are rebuilt independently from the same date. Each one finds its
			// own bounds and baseline.
			updateEntryVolumePrHistory(entryDate);
			updateSetVolumePrHistory(entryDate);
			updateMaxWeightPrHistory(entryDate);
		}

		public void updateEntryVolumePrHistory(long entryDate) {
			//get the next entry volume pr record after this date
			long maxDate = 0;
			float minVolume = 0;
			Cursor entryCursor = mDbHelper.getMinEntryVolumePrHistoryAfter(exerciseId, 
					entryDate);	
			
			//get the date of the resulting record
			if(entryCursor.getCount() > 0){
				// Column 1 of the next PR record after entryDate is its date, which becomes the
				// upper bound of the rescan. A maxDate of 0 means no later PR exists, so every
				// entry from entryDate onward is scanned.
				maxDate = entryCursor.getLong(1);
			}
			
			entryCursor.close();
			//get the last entry volume pr record before this date
			entryCursor = mDbHelper.getMaxEntryVolumePrHistoryBefore(exerciseId, 
					entryDate);
			
			if(entryCursor.getCount() > 0){
				//get the volume of this record
				minVolume = entryCursor.getFloat(1);
			}								
									
			//now that I have the max date I can get all of the exercise entries between the 
			//start dates ordered by date in ascending order
			entryCursor.close();
			if(maxDate > 0){
				entryCursor = mDbHelper.getAllExerciseEntriesDateASC(exerciseId, entryDate, maxDate);
			}else{
				entryCursor = mDbHelper.getAllExerciseEntriesDateASC(exerciseId, entryDate);
			}
			
			//cycle through every record and determine if the value is bigger the largest
			while(!entryCursor.isAfterLast()){
				float tempVolume = entryCursor.getFloat(entryCursor.getColumnIndex("entryVolume"));
				//if the volume is greater than min then insert new record
				if(tempVolume > minVolume){
					//reset the min volume and add record to the history
					minVolume = tempVolume;
					//add record to the history table
					mDbHelper.insertEntryVolumePrHistoryEntry(
							entryCursor.getLong(entryCursor.getColumnIndex("date")), 
							entryCursor.getLong(entryCursor.getColumnIndex("_id")), exerciseId, tempVolume);
				}
				
				entryCursor.moveToNext();
			}				
			
			//close cursor
			entryCursor.close();
		}

		public void updateSetVolumePrHistory(long entryDate) {
			//get the next set volume pr record after this date
			long maxDate = 0;
			float minVolume = 0;
			Cursor entryCursor = mDbHelper.getMinSetVolumePrHistoryAfter(exerciseId, 
					entryDate);	
			
			//get the date of the resulting record
			if(entryCursor.getCount() > 0){
				maxDate = entryCursor.getLong(1);
			}
			
			entryCursor.close();
			//get the last set volume pr record before this date
			entryCursor = mDbHelper.getMaxSetVolumePrHistoryBefore(exerciseId, 
					entryDate);
									
			if(entryCursor.getCount() > 0){
				//get the volume of this record
				minVolume = entryCursor.getFloat(1);
			}
									
			//now that I have the max date I can get all of the exercise entries between the 
			//start dates ordered by date in ascending order
			entryCursor.close();
			if(maxDate > 0){
				entryCursor = mDbHelper.getAllExerciseEntriesDateASC(exerciseId, entryDate, maxDate);
			}else{
				entryCursor = mDbHelper.getAllExerciseEntriesDateASC(exerciseId, entryDate);
			}
			
			//cycle through every entry record and find the largest set for each
			if(entryCursor.getCount() > 0){
				while(!entryCursor.isAfterLast()){
					//get the set with the largest volume for the entry
					ExerciseSet mSet = getLargestSetVolume(entryCursor.getLong(entryCursor.getColumnIndex("_id")));
					
					//if the set volume is bigger than previous record then save new record 
					// to the history table
					if(mSet.getSetVolume() > minVolume){				
						//reset the min volume and add record to the history	
						minVolume = mSet.getSetVolume();
						//add to the history table
						mDbHelper.insertSetVolumePrHistoryEntry(entryCursor.getLong(
								entryCursor.getColumnIndex("date")), entryCursor.getLong(
										entryCursor.getColumnIndex("_id")), exerciseId, mSet.getSetTableRowId(), mSet.getSetVolume());
						
					}	
					entryCursor.moveToNext();
				}			
			}
			
			//close cursor
			entryCursor.close();
		}
		
		public void updateMaxWeightPrHistory(long entryDate) {
			//get the next max weight pr record after this date
			long maxDate = 0;
			float minWeight = 0;
			Cursor entryCursor = mDbHelper.getMinMaxWeightPrHistoryAfter(exerciseId, 
					entryDate);	
			
			//get the date of the resulting record
			if(entryCursor.getCount() > 0){
				maxDate = entryCursor.getLong(1);
			}
			
			entryCursor.close();
			//get the last max weight pr record before this date
			entryCursor = mDbHelper.getMaxMaxWeightPrHistoryBefore(exerciseId, 
					entryDate);
			
			
			if(entryCursor.getCount() > 0){
				//get the weight of this record
				minWeight = entryCursor.getFloat(1);
			}
			entryCursor.close();
			
			//now that I have the max date I can get all of the exercise entries between the 
			//start dates ordered by date in ascending order
			if(maxDate > 0){
				entryCursor = mDbHelper.getAllExerciseEntriesDateASC(exerciseId, entryDate, maxDate);
			}else{
				entryCursor = mDbHelper.getAllExerciseEntriesDateASC(exerciseId, entryDate);
			}
						
			// Each entry is judged by its single heaviest set. Only weights above the running
			// record are inserted, so the history rises strictly in weight.
			if(entryCursor.getCount() > 0){
				while(!entryCursor.isAfterLast()){
					//get the set with the largest weight for the entry
					ExerciseSet mSet = getLargestSetWeight(entryCursor.getLong(entryCursor.getColumnIndex("_id")));
										
					//if the set weight is bigger than previous record then save new record 
					// to the history table
					if(mSet.getWeight() > minWeight){				
						//reset the min weight and add record to the history	
						minWeight = mSet.getWeight();
						//add to the history table
						mDbHelper.insertMaxWeightPrHistoryEntry(entryCursor.getLong(entryCursor
								.getColumnIndex("date")), entryCursor.getLong(
										entryCursor.getColumnIndex("_id")), mSet.getSetTableRowId(), exerciseId, mSet.getWeight());
					}
							
					entryCursor.moveToNext();
				}			
			}
			
			//close the cursor
			entryCursor.close();
		}				
		
		private ExerciseSet getLargestSetVolume(long entryId){						
			// A blank set is the starting value to beat. Comparisons are strict, so the first of
			// several equal sets is kept. If no set beats the blank one, the blank set itself is
			// returned.
			ExerciseSet mLargestSet = new ExerciseSet();
			//retreive all sets for the entry
			Cursor setsCursor = mDbHelper.getAllSetsForEntry(entryId);
			
			if(setsCursor.getCount() > 0){
				while(!setsCursor.isAfterLast()){
					//create new set to work with
					ExerciseSet mSet = new ExerciseSet();
					//set row id
					mSet.setSetTableRowId(setsCursor.getLong(setsCursor.getColumnIndex("_id")));
					//retreive set volume and save in set object
					mSet.setSetVolume(setsCursor.getFloat(setsCursor.getColumnIndex("setVolume")));
					
					if(mSet.getSetVolume() > mLargestSet.getSetVolume()){
						mLargestSet = mSet;
					}
					
					setsCursor.moveToNext();
				}								
			}
						
			//close cursor
			if(!setsCursor.isClosed()){
				setsCursor.close();
			}
			
			return mLargestSet;
		}
		
		private ExerciseSet getLargestSetWeight(long entryId){			
			//return the set with the largest weight
			ExerciseSet mLargestSet = new ExerciseSet();
			//retreive all sets for the entry
			Cursor setsCursor = mDbHelper.getAllSetsForEntry(entryId);
			
			if(setsCursor.getCount() > 0){
				while(!setsCursor.isAfterLast()){
					//set = new blank set
					ExerciseSet mSet = new ExerciseSet();
					//set row id
					mSet.setSetTableRowId(setsCursor.getLong(setsCursor.getColumnIndex("_id")));
					mSet.setWeight(setsCursor.getFloat(setsCursor.getColumnIndex("weight")));
					
					if(mSet.getWeight() > mLargestSet.getWeight()){
						mLargestSet = mSet;
					}
					
					setsCursor.moveToNext();
				}								
			}
						
			if(!setsCursor.isClosed()){
				setsCursor.close();
			}
			
			return mLargestSet;
		}

		public float getSetVolumePr() {
			return setVolumePr;
		}

		public void setSetVolumePr(float setVolumePr) {
			this.setVolumePr = setVolumePr;
		}

		public float getEntryVolumePr() {
			return entryVolumePr;
		}

		public void setEntryVolumePr(float entryVolumePr) {
			this.entryVolumePr = entryVolumePr;
		}

		public float getMaxWeightPr() {
			return maxWeightPr;
		}

		public void setMaxWeightPr(float maxWeightPr) {
			this.maxWeightPr = maxWeightPr;
		}

		public float getCurrentEorm() {
			return currentEorm;
		}

		public void setCurrentEorm(float currentEorm) {
			this.currentEorm = currentEorm;
		}

		public float getLowestEorm() {
			return lowestEorm;
		}

		public void setLowestEorm(float lowestEorm) {
			this.lowestEorm = lowestEorm;
		}

		public float getHighestEorm() {
			return highestEorm;
		}

		public void setHighestEorm(float highestEorm) {
			this.highestEorm = highestEorm;
		}

		public float getFirstMaxWeightPr() {
			return firstMaxWeightPr;
		}

		public void setFirstMaxWeightPr(float firstMaxWeightPr) {
			this.firstMaxWeightPr = firstMaxWeightPr;
		}

		public float getPreviousMaxWeightPr() {
			return previousMaxWeightPr;
		}

		public void setPreviousMaxWeightPr(float previousMaxWeightPr) {
			this.previousMaxWeightPr = previousMaxWeightPr;
		}

		public float getFirstSetVolumePr() {
			return firstSetVolumePr;
		}

		public void setFirstSetVolumePr(float firstSetVolumePr) {
			this.firstSetVolumePr = firstSetVolumePr;
		}

		public float getPreviousSetVolumePr() {
			return previousSetVolumePr;
		}

		public void setPreviousSetVolumePr(float previousSetVolumePr) {
			this.previousSetVolumePr = previousSetVolumePr;
		}

		public float getFirstEntryVolumePr() {
			return firstEntryVolumePr;
		}

		public void setFirstEntryVolumePr(float firstEntryVolumePr) {
			this.firstEntryVolumePr = firstEntryVolumePr;
		}

		public float getPreviousEntryVolumePr() {
			return previousEntryVolumePr;
		}

		public void setPreviousEntryVolumePr(float previousEntryVolumePr) {
			this.previousEntryVolumePr = previousEntryVolumePr;
		}

		public int getDeltaCurrentPreviousMaxWeightPr() {
			return deltaCurrentPreviousMaxWeightPr;
		}

		public void setDeltaCurrentPreviousMaxWeightPr(
				int deltaCurrentPreviousMaxWeightPr) {
			this.deltaCurrentPreviousMaxWeightPr = deltaCurrentPreviousMaxWeightPr;
		}

		public int getDeltaCurrentFirstMaxWeightPr() {
			return deltaCurrentFirstMaxWeightPr;
		}

		public void setDeltaCurrentFirstMaxWeightPr(int deltaCurrentFirstMaxWeightPr) {
			this.deltaCurrentFirstMaxWeightPr = deltaCurrentFirstMaxWeightPr;
		}

		public int getDeltaPreviousFirstMaxWeightPr() {
			return deltaPreviousFirstMaxWeightPr;
		}

		public void setDeltaPreviousFirstMaxWeightPr(
				int deltaPreviousFirstMaxWeightPr) {
			this.deltaPreviousFirstMaxWeightPr = deltaPreviousFirstMaxWeightPr;
		}

		public int getDeltaCurrentPreviousSetVolumePr() {
			return deltaCurrentPreviousSetVolumePr;
		}

		public void setDeltaCurrentPreviousSetVolumePr(int deltaCurrentPreviousSetVolumePr) {
			this.deltaCurrentPreviousSetVolumePr = deltaCurrentPreviousSetVolumePr;
		}

		public int getDeltaCurrentFirstSetVolumePr() {
			return deltaCurrentFirstSetVolumePr;
		}

		public void setDeltaCurrentFirstSetVolumePr(int deltaCurrentFirstSetVolumePr) {
			this.deltaCurrentFirstSetVolumePr = deltaCurrentFirstSetVolumePr;
		}

		public int getDeltaPreviousFirstSetVolumePr() {
			return deltaPreviousFirstSetVolumePr;
		}

		public void setDeltaPreviousFirstSetVolumePr(int deltaPreviousFirstSetVolumePr) {
			this.deltaPreviousFirstSetVolumePr = deltaPreviousFirstSetVolumePr;
		}

		public int getDeltaCurrentPreviousEntryVolumePr() {
			return deltaCurrentPreviousEntryVolumePr;
		}

		public void setDeltaCurrentPreviousEntryVolumePr(
				int deltaCurrentPreviousEntryVolumePr) {
			this.deltaCurrentPreviousEntryVolumePr = deltaCurrentPreviousEntryVolumePr;
		}

		public int getDeltaCurrentFirstEntryVolumePr() {
			return deltaCurrentFirstEntryVolumePr;
		}

		public void setDeltaCurrentFirstEntryVolumePr(
				int deltaCurrentFirstEntryVolumePr) {
			this.deltaCurrentFirstEntryVolumePr = deltaCurrentFirstEntryVolumePr;
		}

		public int getDeltaPreviousFirstEntryVolumePr() {
			return deltaPreviousFirstEntryVolumePr;
		}

		public void setDeltaPreviousFirstEntryVolumePr(
				int deltaPreviousFirstEntryVolumePr) {
			this.deltaPreviousFirstEntryVolumePr = deltaPreviousFirstEntryVolumePr;
		}

		public int getDeltaCurrentHighestEorm() {
			return deltaCurrentHighestEorm;
		}

		public void setDeltaCurrentHighestEorm(int deltaCurrentHighestEorm) {
			this.deltaCurrentHighestEorm = deltaCurrentHighestEorm;
		}

		public int getDeltaCurrentLowestEorm() {
			return deltaCurrentLowestEorm;
		}

		public void setDeltaCurrentLowestEorm(int deltaCurrentLowestEorm) {
			this.deltaCurrentLowestEorm = deltaCurrentLowestEorm;
		}

		public int getDeltaHighestLowestEorm() {
			return deltaHighestLowestEorm;
		}

		public void setDeltaHighestLowestEorm(int deltaHighestLowestEorm) {
			this.deltaHighestLowestEorm = deltaHighestLowestEorm;
		}
	}
}
