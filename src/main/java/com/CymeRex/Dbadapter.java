/*
 * Owns one SQLite database for a workout log: weight entries with their sets, timed entries, body
 * measurements, goals and their parameters, routines, images, purchased items, a per-exercise
 * stats table and three personal-record history tables. A nested SQLiteOpenHelper builds the
 * schema on a new file and migrates older files in onUpgrade. open() must run before any method
 * that touches mdb, the handle every read and write goes through. Tables are linked only by
 * parent-id columns with no foreign keys, so each delete removes rows from one table only. Every
 * method returning a Cursor moves it to its first row and leaves it open for the caller to close.
 */
package com.CymeRex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Every delete here returns true when at least one row was removed, and every update when at least
 * one row was affected, using the counts SQLiteDatabase reports. Every insert returns the new
 * row's _id, or -1 when SQLiteDatabase.insert fails, for example when a null value lands in a
 * not-null column.
 */
public class Dbadapter
{
	//Referals Used for identifying where an exercise History request is coming from
	public static final int	REFERAL_EXERCISE_HISTORY	= 0;
	public static final int REFERAL_ROUTINE_HISTORY 	= 1;
	public static final int REFERAL_DAILY_ACTIVITY      = 2;
	//Item types
	public static final int MUSCLEGROUP				= 1;
	/**
	 * getWeightExercises and getTimedExercises filter the exercises table's type column by
	 * WEIGHT_EXERCISE and TIMED_EXERCISE. insertExercise stores whatever int the caller passes, so
	 * an exercise appears in those lists only if it was saved with one of these two values.
	 */
	public static final int WEIGHT_EXERCISE 		= 2;
	public static final int BODYSTAT				= 3;
	public static final int TIMED_EXERCISE 			= 4;
	/**
	 * None of checkTask, section, query or listType is a column of any table this class creates;
	 * queries here never use them.
	 */
	public static final String KEY_CHECKTASK 		= "checkTask";
	public static final String KEY_SECTION 			= "section";
	public static final String KEY_QUERY 			= "query";
	public static final String KEY_LISTTYPE 		= "listType";
	public static final String KEY_ITEMNAME 		= "itemName";
	public static final String KEY_ISQUICKLOG 		= "isQuickLog";
	//row ids
	public static final String KEY_ROWID 			= "_id";
	/**
	 * exerciseParentRowId is the shared link to an exercise. It is used by entries, timed entries,
	 * sets, the stats table, all three PR history tables and the exercise image, equipment and
	 * muscle group link tables, so every method filtering on it depends on this one string.
	 */
	public static final String KEY_EXERCISEPARENT	= "exerciseParentRowId";
	public static final String KEY_BSTATPARENT 		= "bstatParentRowId";
	public static final String KEY_IMAGEPARENT 		= "imageParentRowId";
	public static final String KEY_GOALPARENTID 	= "goalParentRowId";
	public static final String KEY_ROUTINEPARENTID	= "routineParentId";
	/**
	 * entryParent ties stats and PR history rows to an entryTable _id. Sets use entryTableId
	 * (KEY_ENTRYTABLEID) for the same kind of link, so the two constants must not be swapped.
	 */
	public static final String KEY_ENTRYPARENT      = "entryParent";
	public static final String KEY_TYPE 		    = "type";
	public static final String KEY_DATE 			= "date";
	/**
	 * The column is named setnb. getAllSetsForEntry and getAllSetsForEntryDateASC order by it to
	 * return an entry's sets in set order.
	 */
	public static final String KEY_SETNM			= "setnb";
	public static final String KEY_REPS 			= "reps";
	public static final String KEY_WEIGHT 			= "weight";
	/**
	 * Per-set estimate stored in setsTable, distinct from KEY_EORM, which names the entry-level
	 * column entryEorm.
	 */
	public static final String KEY_SETEORM          = "setEORM";
	public static final String KEY_ENTRYTABLEID		= "entryTableId";
	/**
	 * Holds a duration in milliseconds, as the timeInMillis parameter of insertTimedExerciseEntry
	 * shows. getTotalTime, getAverageTime, getMaxTime and getMinTime aggregate it.
	 */
	public static final String KEY_TIME				= "time";
	public static final String KEY_DISTANCE 		= "distance";
	/**
	 * The v11 upgrade derives pace as (distance / time) * 1000 * 60 * 60, which is distance per
	 * hour with time in milliseconds. For example, distance 5 over 1,800,000 ms gives 5 /
	 * 1,800,000 * 3,600,000 = 10. A row with time 0 gets NULL, since SQLite division by zero
	 * yields NULL. New rows store whatever pace the caller passes.
	 */
	public static final String KEY_PACE 			= "pace";
	public static final String KEY_RESISTANCE 		= "resistance";
	public static final String KEY_ELEVATION 		= "elevation";
	public static final String KEY_EXERCISES 		= "exercises";
	public static final String KEY_EXERCISESNOTE 	= "exercisesNote";
	public static final String KEY_MUSCLEGROUP		= "muscleGroup";
	//Exercise HistoryEntries
	public static final String KEY_MAXWEIGHTPR     = "maxWeightPr";
	/**
	 * These PR column names appear both in exerciseStatsTable and in the matching history tables
	 * (maxWeightPrTable, entryVolumePrTable, setVolumePrTable), so queries on either kind of table
	 * share the same constants.
	 */
	public static final String KEY_ENTRYVOLUMEPR   = "entryVolumePr";
	public static final String KEY_SETVOLUMEPR     = "setVolumePr";
	/**
	 * Holds a set's volume as passed to insertSets or updateSet. The v11 upgrade filled older rows
	 * with weight * reps, for example 100 × 8 = 800.
	 */
	public static final String KEY_SETVOLUME       = "setVolume";
	public static final String KEY_SETS 			= "sets";
	public static final String KEY_SETID 			= "setId";
	public static final String KEY_ENTRYNOTES 		= "entryNotes";
	/**
	 * Holds an entry's total volume as passed to insertEntry or updateEntry. For older rows the
	 * v11 upgrade summed reps * weight over the entry's sets.
	 */
	public static final String KEY_ENTRYVOLUME    = "entryVolume";
	/**
	 * Entry-level estimate column. The v11 upgrade adds it to older files, and getCurrentEorm,
	 * getMinEorm and getMaxEorm read it, rounded to two decimals in the first three forms.
	 */
	public static final String KEY_EORM 			= "entryEorm";
	//Equipment
	public static final String KEY_EQUIPMENTNAME 	= "equipmentName";
	public static final String KEY_EQUIPMENTNOTE 	= "equipmentNote";
	//BODYSTATS
	public static final String KEY_BSTATS 			= "bStat";
	public static final String KEY_BSTATNOTE 		= "bStatNote";
	public static final String KEY_BSTATMEASUREMENT = "bStatMeasurement";
	public static final String KEY_BSTATENTRYNOTE 	= "bStatEntryNote";
	public static final String KEY_UNIT 			= "measurementUnit";
	//GOALS
	public static final String KEY_GOALNAME 		= "goalName";
	public static final String KEY_STARTDATE 		= "startDate";
	public static final String KEY_TARGETDATE 		= "targetDate";
	public static final String KEY_GOAL 			= "goal";
	public static final String KEY_ASSIGNMENT 		= "assignment";
	public static final String KEY_GOALTYPE 		= "goalType";
	/**
	 * updateGoalStatus, setGoalCompleted and setGoalInComplete write 1 or 0 here. getActiveGoals
	 * tests for 0, while getCompletedGoals and getCompletedGoalsFromEntry test for 1.
	 */
	public static final String KEY_ISCOMPLETED 		= "isCompleted";
	public static final String KEY_COMPLETEDATE 	= "completeDate";
	/**
	 * Holds the _id of the entry that completed a goal. setGoalInComplete resets it to 0, and
	 * insertGoal leaves it NULL until one of the update methods sets it.
	 */
	public static final String KEY_COMPLETIONENTRYID = "completionEntryId";
	//Goal Parameters
	public static final String KEY_GOAL_TARGET_VALUE = "goalTargetValue";
	public static final String KEY_GOAL_TARGET_VARIABLE = "goalTargetVariable";
	public static final String KEY_PARAMETER 		= "goalParameter";
	//Muscle Groups
	public static final String KEY_MUSCLEGROUPS  	= "muscleGroups";
	public static final String KEY_MUSCLEGROUPSDESCRIPTION  = "muscleGroupsDescription";
	//Spinner Prompt
	public static final String KEY_SPINNERPROMPT = "spinnerPrompt";
	/**
	 * Column of miscTable. The onUpgrade branch for files older than version 3 adds it, because
	 * those files lack it.
	 */
	public static final String KEY_FIRSTOPENING = "isFirstOpening";
	//Routines
	public static final String KEY_ROUTINENAME 		= "routineName";
	public static final String KEY_ROUTINENOTE 		= "routineNote";
	public static final String KEY_ROUTINEEXERCISEID = "routineExerciseId";
	/**
	 * Position of an exercise inside a routine. The routine queries sort by it ascending, and
	 * getLargestOrderNum and getSmallestOrderNum return its extremes for one routine.
	 */
	public static final String KEY_ORDERNUMBER 		= "routineOrderNumber";
	//Images - Tables
	public static final String KEY_IMAGENAME		= "imageName";
	public static final String KEY_IMAGELOCATION 	= "imageLocation";
	public static final String KEY_IMAGEID 			= "imageId";
	/**
	 * Per-exercise status column that the v11 upgrade adds to older files. insertExercise and
	 * updateExerciseStatus write it, and getExerciseStatus reads it; updateExercise leaves it
	 * unchanged.
	 */
	public static final String KEY_STATUS           = "status";
	//VERSION
	public static final String KEY_VERSION          = "version";
	//Purchased item quantity
	public static final String KEY_QUANTITY			= "quantity";

	/**
	 * File name the helper opens. DB_NAME holds the same string, and copyDataBase uses it for both
	 * the asset name and the target path, so the two must stay equal for a copied file to be the
	 * one the helper opens.
	 */
	private static final String DATABASE_NAME 				= "logdb";
	private static final String DATABASE_TABLE_ENTRY 		= "entryTable";
	private static final String DATABASE_TABLE_SETS 		= "setsTable";
	private static final String DATABASE_TABLE_BODYSTATS 	= "bStatsList";
	private static final String DATABASE_TABLE_BODYSTATSENTRY 		= "bStatsEntryTable";
	private static final String DATABASE_TABLE_GOALS 		= "goalsTable";
	private static final String DATABASE_TABLE_GOAL_PARAMETERS = "goalParametersTable";
	private static final String DATABASE_TABLE_EXERCISES 	= "exercisesTable";
	private static final String DATABASE_TABLE_STATS_EXERCISE 	= "exerciseStatsTable";
	private static final String DATABASE_TABLE_MUSCLEGROUPS	= "muscleGroupsTable";
	private static final String DATABASE_TABLE_MISC 		= "miscTable";
	private static final String DATABASE_TABLE_ROUTINES 	=  "routinesTable";
	private static final String DATABASE_TABLE_ROUTINE_EXERCISES =  "routineExercisesTable";
	private static final String DATABASE_TABLE_IMAGES 		= "imagesTable";
	private static final String DATABASE_TABLE_EQUIPMENT 	= "equipmentTable";
	private static final String DATABASE_TABLE_EXERCISE_EQUIPMENT = "exerciseEquipmentTable";
	private static final String DATABASE_TABLE_EXERCISE_IMAGES = "exerciseImagesTable";
	private static final String DATABASE_TABLE_EXERCISE_MUSCLEGROUPS = "exerciseMuscleGroupsTable";
	private static final String DATABASE_TABLE_MUSCLEGROUP_IMAGES = "muscleGroupImagesTable";
	private static final String DATABASE_TABLE_BODYSTATS_IMAGES = "bodyStatsImagesTable";
	private static final String DATABASE_TABLE_ENTRY_TIMED  = "timedExerciseEntryTable";
	private static final String DATABASE_TABLE_MAX_WEIGHT_PR_TABLE = "maxWeightPrTable";
	private static final String DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE = "entryVolumePrTable";
	private static final String DATABASE_TABLE_SET_VOLUME_PR_TABLE = "setVolumePrTable";
	public static final String DATABASE_TABLE_SQL_UPDATES = "sql_updates";

	//Strings for Creation of Tables
	private static final String DATABASE_CREATE_ENTRY_TABLE 		= "CREATE TABLE IF NOT EXISTS entryTable(_id integer "
			+ "primary key autoincrement, date REAL, exerciseParentRowId integer, sets integer, entryNotes text not null, entryVolume REAL, entryEorm REAL)";
	/**
	 * Timed entries declare exerciseParentRowId as text, so the long ids insertTimedExerciseEntry
	 * writes are stored as text. Comparisons with integer literals in the queries below still
	 * match, because SQLite applies the column's text affinity to an untyped literal.
	 */
	private static final String DATABASE_CREATE_TIME_EXERCISE_ENTRY_TABLE 		= "CREATE TABLE IF NOT EXISTS timedExerciseEntryTable(_id integer "
			+ "primary key autoincrement, date REAL, exerciseParentRowId text not null, time LONG, distance REAL, elevation REAL, resistance REAL, pace REAL, entryNotes text not null)";
	/**
	 * A set carries both entryTableId and exerciseParentRowId. This lets sets be fetched per entry
	 * (getAllSetsForEntry, getSetsForEntries) or per exercise (getMaxWeight, getMaxReps), and
	 * onCreate indexes both columns.
	 */
	private static final String DATABASE_CREATE_SETS_TABLE 		= "CREATE TABLE IF NOT EXISTS setsTable(_id integer "
			+ "primary key autoincrement, exerciseParentRowId integer, setnb integer, reps REAL, weight REAL, setEORM REAL, entryTableId integer, setVolume REAL)";
	private static final String DATABASE_CREATE_MUSCLEGROUPS_TABLE      = "CREATE TABLE IF NOT EXISTS muscleGroupsTable(_id integer "
			+ "primary key autoincrement, muscleGroups text not null, muscleGroupsDescription text not null, type text not null)";
	/**
	 * type is declared text, so the ints from insertExercise are stored as text.
	 * getWeightExercises still matches it against an integer constant because the literal takes
	 * the column's affinity, and getExerciseType reads it back with getInt.
	 */
	private static final String DATABASE_CREATE_EXERCISES_TABLE      = "CREATE TABLE IF NOT EXISTS exercisesTable(_id integer "
			+ "primary key autoincrement, exercises text not null, exercisesNote text not null, muscleGroup integer, type text not null, imageName text, imageId integer, status integer)";
	private static final String DATABASE_CREATE_BSTATENTRY_TABLE        = "CREATE TABLE IF NOT EXISTS bStatsEntryTable(_id integer "
			+ "primary key autoincrement, date REAL, bstatParentRowId integer, bStatMeasurement REAL, bStatEntryNote text not null)";
	private static final String DATABASE_CREATE_BSTATLIST_TABLE       = "CREATE TABLE IF NOT EXISTS bStatsList(_id integer "
			+ "primary key autoincrement, bStat text not null, bStatNote text not null, measurementUnit text not null, type text not null)";
	/**
	 * assignment holds the _id of the item a goal is tied to, which getGoalsForItem filters on
	 * together with goalType. isCompleted is declared text but is written and compared as 0 or 1,
	 * matching by the same affinity rule as exercise types.
	 */
	private static final String DATABASE_CREATE_GOALS_TABLE            = "CREATE TABLE IF NOT EXISTS goalsTable(_id integer "
			+ "primary key autoincrement, startDate REAL, targetDate REAL, goalName text not null, goal text not null, assignment integer,goalType text not null, isCompleted text not null, completeDate REAL, completionEntryId integer)";
	/**
	 * Stats rows carry current PR values per exercise. The v11 upgrade rebuilds this table twice,
	 * and the PR-comparison queries such as getMinPrAfter and getAllSmallerPrAfter read from it
	 * rather than from the history tables.
	 */
	private static final String DATABASE_CREATE_STATS_EXERCISE_TABLE   = "CREATE TABLE IF NOT EXISTS exerciseStatsTable(_id integer"
			+ " primary key autoincrement, date REAL, exerciseParentRowId integer, maxWeightPr REAL, entryParent integer, entryVolumePr REAL, setVolumePr REAL)";
	private static final String DATABASE_CREATE_MISC_TABLE            = "CREATE TABLE IF NOT EXISTS miscTable(_id integer "
			+ "primary key autoincrement, spinnerPrompt text not null, isFirstOpening text not null)";
	private static final String DATABASE_CREATE_ROUTINES_TABLE			= "CREATE TABLE IF NOT EXISTS routinesTable (_id integer "
			+ "primary key autoincrement, routineName text not null, routineNote text not null)";
	/**
	 * Link table between routines and exercises with no unique constraint. The same exercise may
	 * be added to a routine twice, and checkRoutineForExercise lets a caller detect an existing
	 * pair before inserting.
	 */
	private static final String DATABASE_CREATE_ROUTINE_EXERCIES_TABLE = "CREATE TABLE IF NOT EXISTS routineExercisesTable (_id integer "
			+ "primary key autoincrement, routineParentId integer, routineExerciseId integer, routineOrderNumber integer)";
	/**
	 * The trailing type column has no declared type, so it has no affinity and keeps whatever
	 * storage class is inserted.
	 */
	private static final String DATABASE_CREATE_IMAGE_TABLE				= "CREATE TABLE IF NOT EXISTS imagesTable (_id integer "
			+ "primary key autoincrement, imageName text not null, imageLocation text not null,type)";
	private static final String DATABASE_CREATE_EQUIPMENT_TABLE			= "CREATE TABLE IF NOT EXISTS equipmentTable (_id integer "
			+ "primary key autoincrement, equipmentName text not null, equipmentNote text not null, equipmentImage, type)";
	private static final String DATABASE_CREATE_EXERCISE_EQUIPMENT_ASSIGNMENT_TABLE = "CREATE TABLE IF NOT EXISTS exerciseEquipmentTable (_id integer "
			+ "primary key autoincrement, exerciseParentRowId, equipmentParentId, type)";
	private static final String DATABASE_CREATE_EXERCISE_IMAGE_ASSIGNMENT_TABLE = "CREATE TABLE IF NOT EXISTS exerciseImagesTable (_id integer "
			+ "primary key autoincrement, exerciseParentRowId, imageParentRowId, type)";
	private static final String DATABASE_CREATE_BODYSTATS_EQUIPMENT_ASSIGNMENT_TABLE = "CREATE TABLE IF NOT EXISTS bodyStatsImagesTable (_id integer "
			+ "primary key autoincrement, bodyStatParenId, equipmentParentId,type)";
	private static final String DATABASE_CREATE_BODYSTATS_IMAGE_ASSIGNMENT_TABLE = "CREATE TABLE IF NOT EXISTS bodyStatsImagesTable (_id integer "
			+ "primary key autoincrement, bodyStatParenId, imageParentRowId,type)";
	/**
	 * Links exercises to muscle groups by id. The exercises table also keeps a single muscleGroup
	 * column, which is what getAllMuscleGroupExercises filters on.
	 */
	private static final String DATABASE_CREATE_EXERCISE_MUSCLEGROUPS_ASSIGNMENT_TABLE = "CREATE TABLE IF NOT EXISTS exerciseMuscleGroupsTable (_id integer "
			+ "primary key autoincrement, exerciseParentRowId integer, muscleGroupsParentId integer)";
	private static final String DATABASE_CREATE_MUSCLEGROUPS_IMAGE_ASSIGNMENT_TABLE = "CREATE TABLE IF NOT EXISTS muscleGroupImagesTable (_id integer "
			+ "primary key autoincrement, muscleGroupsParentId, imageParentRowId)";
	/**
	 * A goal can own several parameter rows keyed by goalParentRowId. deleteGoalParameters removes
	 * them by that key, while deleteGoal removes only the goal row.
	 */
	private static final String DATABASE_CREATE_GOAL_PARAMETER_TABLE = "CREATE TABLE IF NOT EXISTS goalParametersTable (_id integer "
			+ "primary key autoincrement, goalParentRowId integer, goalTargetValue REAL, goalTargetVariable REAL, goalParameter INTEGER)";
	/**
	 * One row is kept per max weight record, tied to the entry and the set that produced it. The
	 * three PR history tables are pruned by the deleteAll...PrConflicts methods and mostly read
	 * newest first.
	 */
	private static final String DATABASE_CREATE_MAX_WEIGHT_PR_TABLE = "CREATE TABLE IF NOT EXISTS maxWeightPrTable (_id integer "
			+ "primary key autoincrement, date REAL, entryParent INTEGER, setId INTEGER, exerciseParentRowId INTEGER, maxWeightPr REAL)";
	private static final String DATABASE_CREATE_ENTRY_VOLUME_PR_TABLE = "CREATE TABLE IF NOT EXISTS entryVolumePrTable (_id integer "
			+ "primary key autoincrement, date REAL, entryParent INTEGER, exerciseParentRowId INTEGER, entryVolumePr REAL)";
	private static final String DATABASE_CREATE_SET_VOLUME_PR_TABLE = "CREATE TABLE IF NOT EXISTS setVolumePrTable (_id integer "
			+ "primary key autoincrement, date REAL, entryParent INTEGER, exerciseParentRowId INTEGER, setId INTEGER, setVolumePr REAL)";
	private static String DB_NAME = "logdb";
	/**
	 * Raising this makes the helper call onUpgrade with the file's stored version as oldVersion.
	 * Every migration step in onUpgrade is keyed on oldVersion being below 11.
	 */
	private static final int DATABASE_VERSION = 11;
	/**
	 * Used to build the helper and, in copyDataBase, to reach the bundled assets and the database
	 * path.
	 */
	private final Context mCtx;
	/**
	 * Null until open() creates it, so close() before open() throws NullPointerException.
	 */
	private DatabaseHelper dbhelper;
	/**
	 * Set by open() and never cleared. After close() it still references the closed database,
	 * which isDatabaseOpen relies on to report false.
	 */
	private SQLiteDatabase mdb = null;


	/**
	 * SQLiteOpenHelper calls onCreate for a new file (stored version 0) and onUpgrade when the
	 * stored version is below DATABASE_VERSION. Both run inside a transaction the helper opens, so
	 * a statement that throws rolls back the whole step and the stored version is not bumped.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * Passes a null cursor factory, so queries return the platform's default cursors.
		 */
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only for a new file, so the plain CREATE INDEX statements below cannot meet
		 * existing indexes. Tables are created before indexes because each index names its table.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE_ENTRY_TABLE);
			db.execSQL(DATABASE_CREATE_TIME_EXERCISE_ENTRY_TABLE);
			db.execSQL(DATABASE_CREATE_SETS_TABLE);
			db.execSQL(DATABASE_CREATE_MUSCLEGROUPS_TABLE);
			db.execSQL(DATABASE_CREATE_EXERCISES_TABLE);
			db.execSQL(DATABASE_CREATE_BSTATENTRY_TABLE);
			db.execSQL(DATABASE_CREATE_BSTATLIST_TABLE);
			db.execSQL(DATABASE_CREATE_GOALS_TABLE);
			db.execSQL(DATABASE_CREATE_STATS_EXERCISE_TABLE);
			db.execSQL(DATABASE_CREATE_MISC_TABLE);
			db.execSQL(DATABASE_CREATE_ROUTINES_TABLE);
			db.execSQL(DATABASE_CREATE_ROUTINE_EXERCIES_TABLE);
			db.execSQL(DATABASE_CREATE_IMAGE_TABLE);
			db.execSQL(DATABASE_CREATE_EQUIPMENT_TABLE);
			db.execSQL(DATABASE_CREATE_EXERCISE_EQUIPMENT_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_EXERCISE_IMAGE_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_BODYSTATS_EQUIPMENT_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_BODYSTATS_IMAGE_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_EXERCISE_MUSCLEGROUPS_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_MUSCLEGROUPS_IMAGE_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_GOAL_PARAMETER_TABLE);
			db.execSQL(DATABASE_CREATE_MAX_WEIGHT_PR_TABLE);
			db.execSQL(DATABASE_CREATE_ENTRY_VOLUME_PR_TABLE);
			db.execSQL(DATABASE_CREATE_SET_VOLUME_PR_TABLE);
			//Purchase Table
			createPurchaseTable(db);
			//Create Indexes
			db.execSQL("CREATE INDEX setsEntryParentIndex ON " + DATABASE_TABLE_SETS + "(" + KEY_ENTRYTABLEID + ")");
			// These indexes cover the parent-id columns that the per-entry, per-exercise,
			// per-routine and per-goal queries below filter on.
			db.execSQL("CREATE INDEX setsExerciseParentIndex ON " + DATABASE_TABLE_SETS + "(" + KEY_EXERCISEPARENT + ")");
			db.execSQL("CREATE INDEX entryExerciseParentIndex ON " + DATABASE_TABLE_ENTRY + "(" + KEY_EXERCISEPARENT + ")");
			db.execSQL("CREATE INDEX entryExerciseTimedParentIndex ON " + DATABASE_TABLE_ENTRY_TIMED + "(" + KEY_EXERCISEPARENT + ")");
			db.execSQL("CREATE INDEX routineParentIndex ON " + DATABASE_TABLE_ROUTINE_EXERCISES + "(" + KEY_ROUTINEPARENTID + ")");
			db.execSQL("CREATE INDEX routineExerciseParentIndex ON " + DATABASE_TABLE_ROUTINE_EXERCISES + "(" + KEY_ROUTINEEXERCISEID+ ")");
			db.execSQL("CREATE INDEX imagesExerciseParentIndex ON " + DATABASE_TABLE_EXERCISE_IMAGES + "(" + KEY_EXERCISEPARENT + ")");
			db.execSQL("CREATE INDEX exerciseMuscleGroupsIndex ON " + DATABASE_TABLE_EXERCISES + "(" + KEY_MUSCLEGROUP + ")");
			db.execSQL("CREATE INDEX timedExerciseEntryParentIndex ON " + DATABASE_TABLE_ENTRY_TIMED + "(" + KEY_EXERCISEPARENT + ")");
			db.execSQL("CREATE INDEX goalAssignmentIndex ON " + DATABASE_TABLE_GOALS+ "(" + KEY_ASSIGNMENT + ")");
			db.execSQL("CREATE INDEX goalParametersAssignmentIndex ON " + DATABASE_TABLE_GOAL_PARAMETERS + "(" + KEY_GOALPARENTID + ")");		}

		/**
		 * Re-runs every CREATE TABLE IF NOT EXISTS first, so any table introduced after the file's
		 * version exists before the migration touches it. Tables that already exist keep their old
		 * columns, which is why the v11 block adds columns with ALTER TABLE.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL(DATABASE_CREATE_ENTRY_TABLE);
			db.execSQL(DATABASE_CREATE_TIME_EXERCISE_ENTRY_TABLE);
			db.execSQL(DATABASE_CREATE_SETS_TABLE);
			db.execSQL(DATABASE_CREATE_MUSCLEGROUPS_TABLE);
			db.execSQL(DATABASE_CREATE_EXERCISES_TABLE);
			db.execSQL(DATABASE_CREATE_BSTATENTRY_TABLE);
			db.execSQL(DATABASE_CREATE_BSTATLIST_TABLE);
			db.execSQL(DATABASE_CREATE_GOALS_TABLE);
			db.execSQL(DATABASE_CREATE_STATS_EXERCISE_TABLE);
			db.execSQL(DATABASE_CREATE_MISC_TABLE);
			db.execSQL(DATABASE_CREATE_ROUTINES_TABLE);
			db.execSQL(DATABASE_CREATE_ROUTINE_EXERCIES_TABLE);
			db.execSQL(DATABASE_CREATE_IMAGE_TABLE);
			db.execSQL(DATABASE_CREATE_EQUIPMENT_TABLE);
			db.execSQL(DATABASE_CREATE_EXERCISE_EQUIPMENT_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_EXERCISE_IMAGE_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_BODYSTATS_EQUIPMENT_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_BODYSTATS_IMAGE_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_EXERCISE_MUSCLEGROUPS_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_MUSCLEGROUPS_IMAGE_ASSIGNMENT_TABLE);
			db.execSQL(DATABASE_CREATE_GOAL_PARAMETER_TABLE);
			db.execSQL(DATABASE_CREATE_MAX_WEIGHT_PR_TABLE);
			db.execSQL(DATABASE_CREATE_ENTRY_VOLUME_PR_TABLE);
			db.execSQL(DATABASE_CREATE_SET_VOLUME_PR_TABLE);
			//Purchase Table
			createPurchaseTable(db);

			// All migration steps sit under this test, so an upgrade from version 11 or later only
			// ensures the tables exist. Order matters inside, since later statements read columns
			// that earlier ones add or fill. The first UPDATE copies each entry's estimate from
			// the stats row whose entryParent is that entry; entries with no such row keep NULL,
			// because the outer WHERE subquery then yields NULL.
			if(oldVersion < 11)
			{
				//Perform Update for v11
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_ENTRY 
						+ " ADD COLUMN " + KEY_EORM);
				//Add eorm to each Entry History Item
				db.execSQL("UPDATE " + DATABASE_TABLE_ENTRY 
						+ " SET " + KEY_EORM + " = " + "(SELECT estimatedOneRepMax"
						+ " FROM " + DATABASE_TABLE_STATS_EXERCISE 
						+ " WHERE " + KEY_ENTRYPARENT + " = " + DATABASE_TABLE_ENTRY + "." + KEY_ROWID + ")" 
						+ "WHERE (SELECT " + KEY_ENTRYPARENT + " "
						+ " FROM " + DATABASE_TABLE_STATS_EXERCISE
						+ " WHERE  " + KEY_ENTRYPARENT + " = " + DATABASE_TABLE_ENTRY + "." + KEY_ROWID + ")");
				//Create Backup
				db.execSQL("CREATE TABLE stats_backup(_id integer primary key autoincrement, date REAL, "
						+ "exerciseParentRowId text not null, maxWeightPr REAL, entryParent integer)");
				// Copies each stats row into stats_backup, mapping the older personalRecord column
				// onto maxWeightPr. The table is then dropped, recreated with exerciseParentRowId
				// as integer and refilled, so the rename is done by copy, drop, recreate and copy
				// back.
				db.execSQL("INSERT INTO stats_backup SELECT _id, date, exerciseParentRowId, personalRecord, entryParent FROM " + DATABASE_TABLE_STATS_EXERCISE);
				db.execSQL("DROP TABLE " + DATABASE_TABLE_STATS_EXERCISE);
				// Recreated without the two volume PR columns; the ALTER statements below add them
				// back with their REAL type.
				db.execSQL("CREATE TABLE " + DATABASE_TABLE_STATS_EXERCISE + "(_id integer primary key autoincrement, date REAL, exerciseParentRowId integer, maxWeightPr REAL, entryParent integer)");
				// Copies _id along with the data, so row ids, and any entryParent links that point
				// at them, stay the same through the rebuild.
				db.execSQL("INSERT INTO " + DATABASE_TABLE_STATS_EXERCISE + " SELECT _id, date, exerciseParentRowId, maxWeightPr, entryParent FROM stats_backup");
				db.execSQL("DROP TABLE stats_backup");
				//Add Volume (entry and set) PR's to the Stats Table
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_STATS_EXERCISE + " add column " + KEY_ENTRYVOLUMEPR + " REAL");
				// Both volume PR columns start NULL for every existing row, and nothing later in
				// this block fills them.
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_STATS_EXERCISE + " add column " + KEY_SETVOLUMEPR + " REAL");

				//Add max weight data to Max Weight HistoryTable
				db.execSQL("INSERT INTO " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE + " (date, exerciseParentRowId, maxWeightPr, entryParent) SELECT date, exerciseParentRowId, maxWeightPr, entryParent FROM " + DATABASE_TABLE_STATS_EXERCISE);
				//Update the Max Weight Pr History Table's setIds
				db.execSQL("UPDATE " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE + " SET " + KEY_SETID + " = (SELECT " + KEY_ROWID + " FROM " + DATABASE_TABLE_SETS + " WHERE " + KEY_WEIGHT + " = " + KEY_MAXWEIGHTPR + " AND " + DATABASE_TABLE_SETS + "." + KEY_ENTRYTABLEID + " = " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE + "." + KEY_ENTRYPARENT + " AND " + DATABASE_TABLE_SETS + "." + KEY_EXERCISEPARENT + " = " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE + "." + KEY_EXERCISEPARENT + ")");
				//Delete all entries that do not have pr data
				db.execSQL("DELETE FROM " + DATABASE_TABLE_STATS_EXERCISE + " WHERE " + KEY_MAXWEIGHTPR + " = 0");


				//Remove all PR history items that are not the highest max weight pr: remove all items that are not the highest pr
				db.execSQL("CREATE TABLE tempTable(_id integer primary key autoincrement, date REAL, exerciseParentRowId integer, maxWeightPr REAL)");

				// By this point maxWeightPrTable holds a copy of every stats row, including
				// zero-PR rows, which were copied before the delete, and setId points at a set of
				// the same entry and exercise whose weight equals the PR, or is NULL when none
				// does. This insert keeps only stats rows whose maxWeightPr equals the highest
				// history value for their exercise. For example, with history values 100, 120 and
				// 115 only the row holding 120 survives, and two rows tied at 120 would both
				// survive.
				db.execSQL("INSERT INTO tempTable(_id, date, exerciseParentRowId, maxWeightPr) "
						+ "SELECT  _id, date, exerciseParentRowId, maxWeightPr "
						+ "FROM " + DATABASE_TABLE_STATS_EXERCISE
						+ " WHERE " + DATABASE_TABLE_STATS_EXERCISE+"."+ KEY_MAXWEIGHTPR + " = (SELECT max(" + KEY_MAXWEIGHTPR + ") FROM " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE 
						+ " WHERE " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE + "." + KEY_EXERCISEPARENT + " = " + DATABASE_TABLE_STATS_EXERCISE + "." + KEY_EXERCISEPARENT + ")");

				// The stats table is rebuilt again. The tempTable rows are then copied back into
				// it, leaving entryParent NULL.
				db.execSQL("DROP table " + DATABASE_TABLE_STATS_EXERCISE);
				// Upgraded files get exerciseParentRowId as text not null here, while new files
				// get integer from onCreate. The integer comparisons in the stats queries match
				// either way under SQLite's affinity rules.
				db.execSQL("CREATE table " + DATABASE_TABLE_STATS_EXERCISE + " (_id integer primary key autoincrement, "
						+ KEY_DATE + " REAL, " + KEY_EXERCISEPARENT + " text not null, " + KEY_MAXWEIGHTPR + " REAL, "
						+ KEY_ENTRYPARENT + " integer, " + KEY_ENTRYVOLUMEPR + " REAL, " + KEY_SETVOLUMEPR + " REAL)");
				// SELECT * relies on tempTable's column order being exactly _id, date,
				// exerciseParentRowId, maxWeightPr. entryParent, entryVolumePr and setVolumePr stay NULL.
				db.execSQL("INSERT INTO " + DATABASE_TABLE_STATS_EXERCISE  + "(_id, date, exerciseParentRowId, maxWeightPr) "
						+ "SELECT * FROM tempTable");
				db.execSQL("DROP table tempTable");
				
				//Add Entry Volume Data To the Entry Table
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_ENTRY + " ADD column " + KEY_ENTRYVOLUME);
				// Fills entryVolume for each entry from its sets. For example, sets of 100×8 and
				// 110×6 give 800 + 660 = 1460. An entry with no sets gets NULL, because SUM over
				// no rows is NULL.
				db.execSQL("UPDATE " + DATABASE_TABLE_ENTRY + " SET " + KEY_ENTRYVOLUME + " = (SELECT SUM("
						+ KEY_REPS + " * " + KEY_WEIGHT + ") FROM " + DATABASE_TABLE_SETS + " WHERE " + KEY_ENTRYTABLEID + " = "
						+ DATABASE_TABLE_ENTRY + "." + KEY_ROWID + ")");
				
				//Add Set Volume to the Sets Table
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_SETS + " ADD column " + KEY_SETVOLUME + " REAL");
				// Computed per row as weight * reps; a row where either value is NULL gets NULL.
				db.execSQL("UPDATE " + DATABASE_TABLE_SETS + " SET " + KEY_SETVOLUME + " = (" + KEY_WEIGHT + 
						" * " + KEY_REPS + ")");
				
				//Add completionEntryId to Goals Table
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_GOALS + " ADD column " + KEY_COMPLETIONENTRYID + " integer");
				
				//Calculate Pace for Timed Exercises
				db.execSQL("UPDATE " + DATABASE_TABLE_ENTRY_TIMED + " SET " + KEY_PACE + " = ((" + KEY_DISTANCE +
						"/" + KEY_TIME + ") * 1000 * 60 * 60)");
				
				//Add status
				db.execSQL("ALTER TABLE " + DATABASE_TABLE_EXERCISES + " ADD column " + KEY_STATUS);

				//Add Indexes
				db.execSQL("CREATE INDEX setsEntryParentIndex ON " + DATABASE_TABLE_SETS + "(" + KEY_ENTRYTABLEID + ")");
				// These match the indexes onCreate builds for new files. Without IF NOT EXISTS
				// each statement throws if an index of that name already exists, and the throw
				// would roll back the whole upgrade.
				db.execSQL("CREATE INDEX setsExerciseParentIndex ON " + DATABASE_TABLE_SETS + "(" + KEY_EXERCISEPARENT + ")");
				db.execSQL("CREATE INDEX entryExerciseParentIndex ON " + DATABASE_TABLE_ENTRY + "(" + KEY_EXERCISEPARENT + ")");
				db.execSQL("CREATE INDEX entryExerciseTimedParentIndex ON " + DATABASE_TABLE_ENTRY_TIMED + "(" + KEY_EXERCISEPARENT + ")");
				db.execSQL("CREATE INDEX routineParentIndex ON " + DATABASE_TABLE_ROUTINE_EXERCISES + "(" + KEY_ROUTINEPARENTID + ")");
				db.execSQL("CREATE INDEX routineExerciseParentIndex ON " + DATABASE_TABLE_ROUTINE_EXERCISES + "(" + KEY_ROUTINEEXERCISEID+ ")");
				db.execSQL("CREATE INDEX imagesExerciseParentIndex ON " + DATABASE_TABLE_EXERCISE_IMAGES + "(" + KEY_EXERCISEPARENT + ")");
				db.execSQL("CREATE INDEX exerciseMuscleGroupsIndex ON " + DATABASE_TABLE_EXERCISES + "(" + KEY_MUSCLEGROUP + ")");
				db.execSQL("CREATE INDEX timedExerciseEntryParentIndex ON " + DATABASE_TABLE_ENTRY_TIMED + "(" + KEY_EXERCISEPARENT + ")");
				db.execSQL("CREATE INDEX goalAssignmentIndex ON " + DATABASE_TABLE_GOALS+ "(" + KEY_ASSIGNMENT + ")");
				db.execSQL("CREATE INDEX goalParametersAssignmentIndex ON " + DATABASE_TABLE_GOAL_PARAMETERS + "(" + KEY_GOALPARENTID + ")");

				// Only files older than version 8 reach these steps; the inner tests choose
				// columns by version range.
				if(oldVersion < 8)
				{
					if(oldVersion < 3)
					{
						// Added without a declared type, so existing miscTable rows hold NULL in
						// it until updateDefaultsLoaded writes a value.
						db.execSQL("ALTER TABLE " + DATABASE_TABLE_MISC 
								+ " ADD COLUMN " + KEY_FIRSTOPENING);
					}
					// Given the enclosing test, this branch runs only when oldVersion is 6 or 7.
					if(oldVersion > 5)
					{
						// resistance and elevation are added without a declared type, and existing
						// timed rows start with NULL in both.
						db.execSQL("ALTER TABLE " + DATABASE_TABLE_ENTRY_TIMED + " ADD COLUMN " + KEY_RESISTANCE);
						db.execSQL("ALTER TABLE " + DATABASE_TABLE_ENTRY_TIMED + " ADD COLUMN " + KEY_ELEVATION);
					}																									
				}
			}
		}
	}

	/**
	 * Only stores the context; no database is touched until open().
	 */
	public Dbadapter(Context ctx)
	{
		this.mCtx = ctx;
	}

	/**
	 * Builds a new helper and fetches the writable database, which triggers onCreate or onUpgrade
	 * on first use. getWritableDatabase throws SQLiteException if the file cannot be opened for
	 * writing. The adapter returns itself so a caller can chain construction and open.
	 */
	public Dbadapter open() throws SQLException
	{
		dbhelper = new DatabaseHelper(mCtx);
		mdb = dbhelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes the database behind mdb, so every query method fails after this
	 * until open() runs again.
	 */
	public void close()
	{
		dbhelper.close();
	}

	/**
	 * Static so that onCreate and onUpgrade can both call it with the database they receive. IF
	 * NOT EXISTS makes the repeat call during every upgrade a no-op once the tables exist.
	 */
	private static void createPurchaseTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS itemHistoryTable (_id integer "
				+ "primary key autoincrement, itemName TEXT, payload TEXT, state INTEGER, date INTEGER) ");
		db.execSQL("CREATE TABLE IF NOT EXISTS itemsTable (_id integer "
				+ "primary key autoincrement, itemName TEXT, quantity INTEGER)");	
	}
	
	/**
	 * Overwrites the database file with the bundled asset named DB_NAME. FileOutputStream
	 * truncates any existing file first. It throws IOException if the asset is missing, and
	 * FileNotFoundException if the databases directory does not exist yet. Nothing here closes or
	 * reopens mdb around the copy.
	 */
	public void copyDataBase() throws IOException
	{ 
		//Open the bundled db asset as the input stream 
		InputStream myInput = mCtx.getAssets().open(DB_NAME); 
		// Path to the db 
	String outFileName = mCtx.getDatabasePath(DB_NAME).getPath();
		//Open the db file as the output stream 
		OutputStream myOutput = new FileOutputStream(outFileName); 
		//transfer bytes from the inputfile to the outputfile 
		byte[] buffer = new byte[1024]; 
		// A 1024-byte buffer moves the asset in chunks, so a large file never has to fit in
		// memory.
		int length; 
		// read returns -1 at end of stream, which stops the loop. Each pass writes only the bytes
		// actually read, so a last partial chunk of, say, 300 bytes is copied without trailing
		// leftovers.
		while ((length = myInput.read(buffer))>0)
		{ 
			myOutput.write(buffer, 0, length); 
		}
		//Close the streams 
		myOutput.flush(); 
		myOutput.close(); 
		myInput.close(); 
	}

	//Return a boolean used to determine if database is open or not
	public boolean isDatabaseOpen()
	{
		// Before the first open() mdb is null and this throws NullPointerException. After close()
		// it returns false.
		return mdb.isOpen();
	}

	//Add Spinner Prompt. Misc Table
	public long initialMiscInsert(String spinPrompt, int num)
	{
		// isFirstOpening is a text column in new files, so the int num is stored as its text form,
		// for example "0".
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SPINNERPROMPT, spinPrompt);
		initialValues.put(KEY_FIRSTOPENING, num);

		return mdb.insert(DATABASE_TABLE_MISC, null, initialValues);
	}
	//Update the DEFAULTS Loaded field (first Opening of the App)
	public boolean updateDefaultsLoaded(long rowId, int openedStatus)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_FIRSTOPENING, openedStatus);

		// Targets one miscTable row by _id; the rowId normally comes from hasBeenOpenedCheck's
		// cursor.
		return mdb.update(DATABASE_TABLE_MISC, args, KEY_ROWID + "="+ rowId , null) > 0;
	}

	//Grab the boolean IS_FIRST_OPENING to see if the app has been opened yet, or if defalts need to be loaded
	public Cursor hasBeenOpenedCheck() 
	{
		// Sorting ascending on isFirstOpening puts the lowest flag first. If miscTable has several
		// rows, the first row reflects the smallest stored value, and on an empty table the cursor
		// has no rows.
		Cursor mCursor= mdb.query(DATABASE_TABLE_MISC, 
				new String[] {KEY_ROWID, KEY_FIRSTOPENING }, null, null, null, 
				null, KEY_FIRSTOPENING + " ASC");

		if (mCursor != null)
		{          
			// moveToFirst returns false on an empty result and leaves no current row, so callers
			// must check getCount() before reading a column from any cursor returned here.
			mCursor.moveToFirst();          
		}          
		return mCursor;
	}

	public Cursor getSpinPrompt()
	{
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_MISC, new String[] { KEY_ROWID,
						KEY_SPINNERPROMPT }, null, null, null, null, KEY_SPINNERPROMPT + " ASC");
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Insert Into Entry Table
	public long insertEntry(long logdate, long exercise, int logsets, String notes, float entryVolume, float entryEorm)
	{
		// Volume and estimate are stored exactly as passed; nothing here derives them from the
		// entry's sets.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, logdate);
		initialValues.put(KEY_EXERCISEPARENT, exercise);
		initialValues.put(KEY_SETS, logsets);
		initialValues.put(KEY_ENTRYNOTES, notes);
		initialValues.put(KEY_ENTRYVOLUME, entryVolume);
		initialValues.put(KEY_EORM, entryEorm);

		return mdb.insert(DATABASE_TABLE_ENTRY, null, initialValues);
	}
	//Insert  Into TimedExerciseEntryTable
	public long insertTimedExerciseEntry(long exerciseParent, long date, float distanceMeasure, float elevationMeasure,
			float resistanceMeasure, long timeInMillis, float pace, String entryNote)
	{
		// Argument order differs from updateTimedExerciseEntry, where time comes before distance,
		// so positional calls must not be copied between the two.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_EXERCISEPARENT, exerciseParent);
		initialValues.put(KEY_DISTANCE, distanceMeasure);
		initialValues.put(KEY_ELEVATION, elevationMeasure);
		initialValues.put(KEY_RESISTANCE, resistanceMeasure);
		initialValues.put(KEY_TIME, timeInMillis);
		initialValues.put(KEY_PACE, pace);
		initialValues.put(KEY_ENTRYNOTES, entryNote);

		return mdb.insert(DATABASE_TABLE_ENTRY_TIMED, null, initialValues);
	}

	public long insertSets(long entryTableRowId, long exerciseParentRowId, int setnm, int reps, float weight,
			float setEORM, float setVolume)
	{
		// The entry row must exist first, because entryTableRowId is the _id insertEntry returned.
		// setVolume is stored as given, not computed from weight and reps.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EXERCISEPARENT, exerciseParentRowId);
		initialValues.put(KEY_REPS, reps);
		initialValues.put(KEY_WEIGHT, weight);
		initialValues.put(KEY_SETNM, setnm);
		initialValues.put(KEY_SETEORM, setEORM);
		initialValues.put(KEY_ENTRYTABLEID, entryTableRowId);
		initialValues.put(KEY_SETVOLUME, setVolume);

		return mdb.insert(DATABASE_TABLE_SETS, null, initialValues);
	}

	public long insertExercise(String exercises, String exercisesNote, long mGroup, int type)
	{
		// Image columns are left NULL; only the name, note, muscle group, type and status are
		// written.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EXERCISES, exercises);
		initialValues.put(KEY_EXERCISESNOTE, exercisesNote);
		initialValues.put(KEY_MUSCLEGROUP, mGroup);
		initialValues.put(KEY_TYPE, type);
		// A new exercise has no entries, so its record histories are up to date (status 1).
		initialValues.put(KEY_STATUS, Exercise.STATS_UPDATED);

		return mdb.insert(DATABASE_TABLE_EXERCISES, null, initialValues);
	}

	public long insertBodyStat(String bStat, String bStatNote, String unit, int type)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_BSTATS, bStat);
		initialValues.put(KEY_BSTATNOTE, bStatNote);
		initialValues.put(KEY_UNIT, unit);
		initialValues.put(KEY_TYPE, type);

		return mdb.insert(DATABASE_TABLE_BODYSTATS, null, initialValues);
	}

	public long insertBodyStatsEntry(long bStatParent, long date, float logmeasurement, String bStatEntryNote)
	{
		// Links the measurement to its body stat through bstatParentRowId, which
		// getAllEntriesForBodyStat and the measurement aggregates filter on.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_BSTATPARENT, bStatParent);
		initialValues.put(KEY_BSTATMEASUREMENT, logmeasurement);
		initialValues.put(KEY_BSTATENTRYNOTE, bStatEntryNote);

		return mdb.insert(DATABASE_TABLE_BODYSTATSENTRY, null, initialValues);
	}
	//Insert Into Goals Table
	public long insertGoal(String goalName, long stDate, long taDate, String goal, long assignm, String goalType, int isCompleted, long dateCompleted)
	{
		// completionEntryId is not written, so a new goal holds NULL there until updateGoal,
		// updateGoalStatus or setGoalCompleted sets it.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_GOALNAME, goalName);
		initialValues.put(KEY_STARTDATE, stDate);
		initialValues.put(KEY_TARGETDATE, taDate);
		initialValues.put(KEY_GOAL, goal);
		initialValues.put(KEY_ASSIGNMENT, assignm);
		initialValues.put(KEY_GOALTYPE, goalType);
		initialValues.put(KEY_ISCOMPLETED, isCompleted);
		initialValues.put(KEY_COMPLETEDATE, dateCompleted);
		return mdb.insert(DATABASE_TABLE_GOALS, null, initialValues);
	}

	//Insert Into the Muscle Group Table
	public long insertMuscleGroup(String muscleGroupName, String muscleGroupDescription, int type)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MUSCLEGROUPS, muscleGroupName);
		initialValues.put(KEY_MUSCLEGROUPSDESCRIPTION, muscleGroupDescription);
		initialValues.put(KEY_TYPE, type);

		return mdb.insert(DATABASE_TABLE_MUSCLEGROUPS, null, initialValues);
	}

	//Insert Into Purchased items Table
	public long insertItem(String itemName, int quantity)
	{
		// deleteItem and getItem bind their argument unchanged, so they match a row written here
		// only when the argument itself includes the surrounding single quotes.
		ContentValues initialValues = new ContentValues();
		//The item name is stored wrapped in single quotes
		initialValues.put(KEY_ITEMNAME, ("'" + itemName + "'"));
		initialValues.put(KEY_QUANTITY, quantity);

		return mdb.insert("itemsTable", null, initialValues);
	}

	//Insert into Stats Table
	public long insertExerciseStat(long date, long exerciseParentId, float maxWeightPr, float setVolumePr, float entryVolumePr)
	{
		// entryParent is not written and stays NULL. Note the argument order: setVolumePr comes
		// before entryVolumePr here, while updateExerciseStat takes entryVolumePr first.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_EXERCISEPARENT, exerciseParentId);
		initialValues.put(KEY_MAXWEIGHTPR, maxWeightPr);
		initialValues.put(KEY_ENTRYVOLUMEPR, entryVolumePr);
		initialValues.put(KEY_SETVOLUMEPR, setVolumePr);

		return mdb.insert(DATABASE_TABLE_STATS_EXERCISE, null, initialValues);
	}

	//Insert into Routines Table
	public long insertRoutine(String routineName, String routineNote)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROUTINENAME, routineName);
		initialValues.put(KEY_ROUTINENOTE, routineNote);

		return mdb.insert(DATABASE_TABLE_ROUTINES, null, initialValues);
	}

	//Insert into Routine Exercises Table
	public long insertRoutineExercise(long routineParentId, long exerciseId, int orderNumber)
	{
		// No uniqueness check is made; callers that must avoid duplicates query
		// checkRoutineForExercise first.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROUTINEPARENTID, routineParentId);
		initialValues.put(KEY_ROUTINEEXERCISEID, exerciseId);
		initialValues.put(KEY_ORDERNUMBER, orderNumber);

		return mdb.insert(DATABASE_TABLE_ROUTINE_EXERCISES, null, initialValues);
	}

	//Insert Into Image Table
	public long insertImage(String imageName, String imageLocation, String type)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_IMAGENAME, imageName);
		initialValues.put(KEY_IMAGELOCATION, imageLocation);
		initialValues.put(KEY_TYPE, type);

		return mdb.insert(DATABASE_TABLE_IMAGES, null, initialValues);
	}

	//Insert into the Exercise Image Assignment Table
	public long insertExerciseImageAssignment(long exerciseRowId, long imageRowId, int type)
	{
		// The image must already exist, since imageRowId is the _id insertImage returned.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_IMAGEPARENT, imageRowId);
		initialValues.put(KEY_EXERCISEPARENT, exerciseRowId);
		initialValues.put(KEY_TYPE, type);

		return mdb.insert(DATABASE_TABLE_EXERCISE_IMAGES, null, initialValues);
	}
	//Insert Into Goal Parameters Table
	public long insertGoalParameter(long goalParentRowId, int variable, int parameter, double targetValue)
	{
		// The argument order is variable then parameter, the reverse of updateGoalParameter, which
		// takes parameter then variable.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_GOALPARENTID, goalParentRowId);
		initialValues.put(KEY_GOAL_TARGET_VARIABLE, variable);
		initialValues.put(KEY_PARAMETER, parameter);
		initialValues.put(KEY_GOAL_TARGET_VALUE, targetValue);

		return mdb.insert(DATABASE_TABLE_GOAL_PARAMETERS, null, initialValues);
	}
	//Insert Into max weight Pr History Table
	public long insertMaxWeightPrHistoryEntry(long date, long entryParentId, long setId, long exerciseId, float maxWeightPr)
	{
		// setId ties the record to the set that produced it, which lets
		// deleteMaxWeightPrHistoryEntryWithSetId remove it when that set is deleted.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_ENTRYPARENT, entryParentId);
		initialValues.put(KEY_SETID, setId);
		initialValues.put(KEY_EXERCISEPARENT, exerciseId);
		initialValues.put(KEY_MAXWEIGHTPR, maxWeightPr);

		return mdb.insert(DATABASE_TABLE_MAX_WEIGHT_PR_TABLE, null, initialValues);
	}
	//Insert Into Entry Volume PR History TABLE
	public long insertEntryVolumePrHistoryEntry(long date, long entryParentId, long exerciseId, float entryVolumePr)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_ENTRYPARENT, entryParentId);
		initialValues.put(KEY_EXERCISEPARENT, exerciseId);
		initialValues.put(KEY_ENTRYVOLUMEPR, entryVolumePr);

		return mdb.insert(DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE, null, initialValues);
	}
	//Insert into set Volume PR History Table
	public long insertSetVolumePrHistoryEntry(long date, long entryParentId, long exerciseId, long setId, float setVolumePr)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_ENTRYPARENT, entryParentId);
		initialValues.put(KEY_EXERCISEPARENT, exerciseId);
		initialValues.put(KEY_SETID, setId);
		initialValues.put(KEY_SETVOLUMEPR, setVolumePr);

		return mdb.insert(DATABASE_TABLE_SET_VOLUME_PR_TABLE, null, initialValues);
	}

	public boolean deleteEntry(long rowId)
	{
		// Removes only the entryTable row. Its sets, stats rows and PR history rows stay until
		// deleteEntrySets and the PR history deletes are called.
		return mdb.delete(DATABASE_TABLE_ENTRY, KEY_ROWID + "=" + rowId, null) > 0;
	}
	//Delete a Timed Entry
	public boolean deleteTimedEntry(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_ENTRY_TIMED, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean deleteExercise(long rowId)
	{
		// Only the exercise row goes; entries, sets, stats, routine links and image links keep
		// pointing at its old _id.
		return mdb.delete(DATABASE_TABLE_EXERCISES, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean deleteSet(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_SETS, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean deleteBodyStatsEntry(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_BODYSTATSENTRY, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean deleteBodyStat(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_BODYSTATS, KEY_ROWID + "=" + rowId, null) > 0;
	}
	//Delete a Goal
	public boolean deleteGoal(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_GOALS, KEY_ROWID + "=" + rowId, null) > 0;
	}

	//Delete a muscle group
	public boolean deleteMuscleGroup(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_MUSCLEGROUPS, KEY_ROWID + "=" + rowId, null) > 0;
	}
	//Delete all the Entries for an exercise
	public boolean deleteExerciseEntries(long exerciseParentRowId)
	{
		// Deletes weight entries only; timed entries for the same exercise live in another table
		// and are removed one by one with deleteTimedEntry.
		return mdb.delete(DATABASE_TABLE_ENTRY, KEY_EXERCISEPARENT + "=" + exerciseParentRowId, null) > 0;
	}

	//Delete the exercise stats for an exercise
	public boolean deleteExerciseStats(long exerciseParentRowId)
	{
		return mdb.delete(DATABASE_TABLE_STATS_EXERCISE, KEY_EXERCISEPARENT + "=" + exerciseParentRowId, null) > 0;
	}
	public boolean deleteEntrySets(long entryParentRowId)
	{
		// Removes every set whose entryTableId matches, i.e. all sets of one entry.
		return mdb.delete(DATABASE_TABLE_SETS, KEY_ENTRYTABLEID + "=" + entryParentRowId, null) > 0;
	}

	//Delete all sets for an exercise ID
	public boolean deleteSetsForExercise(long exerciseParentRowId)
	{
		return mdb.delete(DATABASE_TABLE_SETS, KEY_EXERCISEPARENT + "=" + exerciseParentRowId, null) > 0;
	}

	//Delete all Entries for a BodyStat item
	public boolean deleteEntriesForBodyStat(long bodyStatParentRowId)
	{
		return mdb.delete(DATABASE_TABLE_BODYSTATSENTRY, KEY_BSTATPARENT + "=" + bodyStatParentRowId, null) > 0;
	}
	//Delete a Routine from the DB
	public boolean deleteRoutine(long routineRowId)
	{
		// routineExercisesTable rows for this routine remain until deleteRoutineExercises is
		// called with the same id.
		return mdb.delete(DATABASE_TABLE_ROUTINES, KEY_ROWID + "=" + routineRowId, null) > 0;
	}
	//Delete an exercise in a Routine
	public boolean deleteExerciseFromRoutine(long routineParentId, long exerciseId)
	{
		// Removes every link row for this routine and exercise pair, so a pair inserted twice goes
		// away in one call.
		return mdb.delete(DATABASE_TABLE_ROUTINE_EXERCISES, KEY_ROUTINEEXERCISEID + "=" + exerciseId + 
				" AND " + KEY_ROUTINEPARENTID + " = " + routineParentId, null) > 0;
	}
	//Delete all exercises from a routine
	public boolean deleteRoutineExercises(long routineParentId)
	{
		return mdb.delete(DATABASE_TABLE_ROUTINE_EXERCISES, KEY_ROUTINEPARENTID + "=" + routineParentId, null) > 0;
	}
	//Delete a Goal Parameter
	public boolean deleteGoalParameter(long goalParameterId)
	{
		return mdb.delete(DATABASE_TABLE_GOAL_PARAMETERS, KEY_ROWID + "=" + goalParameterId, null) > 0;
	}
	//Delete All GoalParameters for a Goal
	public boolean deleteGoalParameters(long goalId)
	{
		return mdb.delete(DATABASE_TABLE_GOAL_PARAMETERS, KEY_GOALPARENTID + "=" + goalId, null) > 0;
	}
	//Delete All max weight Pr Conflicts
	public boolean deleteAllMaxWeightPrConflicts(long exerciseId, float highestEntryWeight, long entryDate)
	{
		// Prunes later records that a newly placed record outranks. For example, with a new entry
		// dated D and 120 as its highest weight, history rows for the exercise dated after D with
		// 110 are removed, while rows with 125, or dated on or before D, stay.
		return mdb.delete(DATABASE_TABLE_MAX_WEIGHT_PR_TABLE, KEY_EXERCISEPARENT + " = " + exerciseId + " AND " +
				KEY_MAXWEIGHTPR + " < " + highestEntryWeight + " AND " + KEY_DATE + " > " + entryDate, null) > 0;
	}
	//Delete All Entry Volume Pr Conflicts
	public boolean deleteAllEntryVolumePrConflicts(long exerciseId, float entryVolume, long entryDate)
	{
		// Same pruning rule as the max weight version, comparing entryVolumePr against the entry's
		// volume.
		return mdb.delete(DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE, KEY_EXERCISEPARENT + " = " + exerciseId + " AND " + 
				KEY_ENTRYVOLUMEPR + " < " + entryVolume + " AND " + KEY_DATE + " > " + entryDate, null) > 0;
	}
	//Delete All Set Volume Pr Conflicts
	public boolean deleteAllSetVolumePrConflicts(long exerciseId, float highestSetVolume, long entryDate)
	{
		// Same pruning rule, comparing setVolumePr against the entry's highest set volume.
		return mdb.delete(DATABASE_TABLE_SET_VOLUME_PR_TABLE, KEY_EXERCISEPARENT + " = " + exerciseId + " AND " + 
				KEY_SETVOLUMEPR + " < " + highestSetVolume + " AND " + KEY_DATE + " > " + entryDate, null) > 0;
	}
	//Delete Max Weight Pr History Entry
	public boolean deleteMaxWeightPrHistoryEntry(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_MAX_WEIGHT_PR_TABLE, KEY_ROWID + " = " + rowId, null) > 0;
	}
	//Delete Entry Volume PR History Entry
	public boolean deleteEntryVolumePrHistoryEntry(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE, KEY_ROWID + " = " + rowId, null) > 0;
	}
	//Delete Set Volume Pr History Entry
	public boolean deleteSetVolumePrHistoryEntry(long rowId)
	{
		return mdb.delete(DATABASE_TABLE_SET_VOLUME_PR_TABLE, KEY_ROWID + " = " + rowId, null) > 0;
	}
	//Delete an Entry Volume PR History Entry with Entry Id
	public boolean deleteEntryVolumePrHistoryEntriesWithEntryId(long entryId)
	{
		// Matches by entryParent, so every entry-volume record produced by that entry is removed.
		return mdb.delete(DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE, KEY_ENTRYPARENT + " = " + entryId, null) > 0;
	}
	//Delete Set Volume PR History Entries with SetIds
	public boolean deleteSetVolumePrHistoryEntriesWithSetIds(ArrayList<ExerciseSet> setsList)
	{
		StringBuilder builder = new StringBuilder();
		// Seeding with -1 keeps the clause complete even for an empty list. For sets with ids 12
		// and 15 the final condition reads setId = -1 OR setId = 12 OR setId = 15.
		builder.append("-1");
		for(ExerciseSet mSet : setsList)
		{
			builder.append(" OR " + KEY_SETID + " = " + mSet.getSetTableRowId());
		}
		String setIdString = builder.toString();
		// With an empty list only rows whose setId is -1 can match, so the call normally returns
		// false.
		return mdb.delete(DATABASE_TABLE_SET_VOLUME_PR_TABLE, KEY_SETID + " = " + setIdString, null) > 0;
	}
	//Delete Set Volume History Entry with set Id
	public boolean deleteSetVolumePrHistoryEntryWithSetId(long setRowId)
	{
		return mdb.delete(DATABASE_TABLE_SET_VOLUME_PR_TABLE, KEY_SETID + " = " + setRowId, null) > 0;
	}
	//Delete Max Weight Pr History Entries with Set Ids
	public boolean deleteMaxWeightPrHistoryEntriesWithSetIds(ArrayList<ExerciseSet> setsList)
	{
		StringBuilder builder = new StringBuilder();
		// Same -1 seed as the set-volume version, so an empty list produces a valid clause that
		// matches only setId -1.
		builder.append("-1");
		for(ExerciseSet mSet : setsList)
		{
			builder.append(" OR " + KEY_SETID + " = " + mSet.getSetTableRowId());
		}
		String setIdString = builder.toString();
		return mdb.delete(DATABASE_TABLE_MAX_WEIGHT_PR_TABLE, KEY_SETID + " = " + setIdString, null) > 0;
	}
	//Delete Max Weight PR History Entry with Set Id
	public boolean deleteMaxWeightPrHistoryEntryWithSetId(long setRowId)
	{
		return mdb.delete(DATABASE_TABLE_MAX_WEIGHT_PR_TABLE, KEY_SETID + " = " + setRowId, null) > 0;
	}
	//Delete an item in the purchased items
	public boolean deleteItem(String itemName)
	{
		// The name is bound as a parameter and must equal the stored value exactly, including the
		// quotes insertItem adds.
		return mdb.delete("itemsTable", KEY_ITEMNAME + " = ?", new String[]{String.valueOf(itemName)}) > 0;
	}
	//Get the Item Name for a Given Purchased Item
	public Cursor getItem(String itemName)
	{
		// Selects only the name column, so the result works as a presence check: count 0 means the
		// item is not stored.
		Cursor mCursor = mdb.query("itemsTable", new String[]{KEY_ITEMNAME}, 
				KEY_ITEMNAME + " = ?", new String[]{String.valueOf(itemName)}, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getAllEntries()
	{
		// Returns every weight entry oldest first, without the entryEorm column that getEntry
		// includes.
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_ENTRY, new String[] { KEY_ROWID,
						KEY_DATE, KEY_EXERCISEPARENT, KEY_SETS, KEY_ENTRYNOTES, 
						KEY_ENTRYVOLUME }, null, null, null, null, KEY_DATE + " ASC");
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//fetch all timed entries
	public Cursor getAllEntriesForTimed()
	{
		// The column list ends with _id and omits pace, so callers reading by index must follow
		// this order.
		Cursor mCursor = mdb.query(DATABASE_TABLE_ENTRY_TIMED, new String[] {KEY_DATE, KEY_EXERCISEPARENT,
				KEY_TIME, KEY_DISTANCE, KEY_ELEVATION, KEY_RESISTANCE, KEY_ENTRYNOTES, KEY_ROWID},
				null, null, null, null, KEY_DATE + " ASC");
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllExercises()
	{
		// Sorted by exercise name; status and image columns are not included.
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_EXERCISES, new String[] { KEY_ROWID,
						KEY_EXERCISES, KEY_EXERCISESNOTE, KEY_MUSCLEGROUP, KEY_TYPE }, null, null, null, null,
						KEY_EXERCISES + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllExercisesStartingWith(String filterConstraint)
	{
		// The constraint becomes a prefix pattern, so "be" matches "Bench Press". SQLite's LIKE
		// ignores ASCII case, and a % or _ typed by the user acts as a wildcard.
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_EXERCISES, new String[] { KEY_ROWID,
						KEY_EXERCISES, KEY_EXERCISESNOTE, KEY_MUSCLEGROUP, KEY_TYPE }, KEY_EXERCISES + " LIKE ?",
						new String[] { filterConstraint + "%" }, 
						null, null, KEY_EXERCISES + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllMuscleGroupExercisesStartingWith(long mGroupRowId, String filterConstraint)
	{
		// Combines the same prefix match with an exact muscle group id, which is concatenated
		// rather than bound.
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_EXERCISES, new String[] { KEY_ROWID,
						KEY_EXERCISES, KEY_EXERCISESNOTE, KEY_MUSCLEGROUP, KEY_TYPE }, KEY_EXERCISES + " LIKE ? AND " 
								+ KEY_MUSCLEGROUP + " = " + mGroupRowId, new String[] { filterConstraint + "%" }, 
								null, null, KEY_EXERCISES + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllBodyStats()
	{
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_BODYSTATS, new String[] { KEY_ROWID,
						KEY_BSTATS, KEY_BSTATNOTE, KEY_UNIT, KEY_TYPE }, null, null, null, null,
						KEY_BSTATS + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getAllBodyStatsEntries()
	{
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_BODYSTATSENTRY, new String[] { KEY_ROWID,
						KEY_DATE, KEY_BSTATPARENT, KEY_BSTATMEASUREMENT, KEY_BSTATENTRYNOTE }, null, null, null, null,
						KEY_DATE + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//Get all goals from the Goals Table
	public Cursor getAllGoals()
	{
		// Sorted by target date, nearest first; completionEntryId is not included.
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_GOALS, new String[] { KEY_ROWID,
						KEY_STARTDATE, KEY_TARGETDATE, KEY_GOALNAME, KEY_GOAL, KEY_ASSIGNMENT, KEY_GOALTYPE, KEY_ISCOMPLETED, KEY_COMPLETEDATE }, 
						null, null, null, null, KEY_TARGETDATE + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//Return all the goals that have assignments
	public Cursor getAllExerciseGoals()
	{
		// Omits completeDate, unlike getAllGoals, so callers must not read that column from this
		// cursor.
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_GOALS, new String[] { KEY_ROWID,
						KEY_STARTDATE, KEY_TARGETDATE, KEY_GOALNAME, KEY_GOAL, KEY_ASSIGNMENT, KEY_GOALTYPE, KEY_ISCOMPLETED }, 
						"assignment<> 'Nothing Assigned'", null, null, null, KEY_TARGETDATE + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//Get all the Muscle Groups from the Muscle Group Table
	public Cursor getAllMuscleGroups()
	{
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_MUSCLEGROUPS, new String[] { KEY_ROWID,
						KEY_MUSCLEGROUPS, KEY_MUSCLEGROUPSDESCRIPTION, KEY_TYPE }, null, null, null, null,
						KEY_MUSCLEGROUPS + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get all the Muscle Groups whose name starts with the constraint
	public Cursor getAllMuscleGroupsStartingWith(String constraint)
	{
		// Prefix match on the muscle group name, with the same LIKE rules as
		// getAllExercisesStartingWith.
		Cursor mCursor = mdb.query(DATABASE_TABLE_MUSCLEGROUPS, new String[]{KEY_ROWID,
				KEY_MUSCLEGROUPS, KEY_MUSCLEGROUPSDESCRIPTION, KEY_TYPE}, KEY_MUSCLEGROUPS + " LIKE ?",
				new String[]{constraint + "%"}, null, null, KEY_MUSCLEGROUPS + " ASC");

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//Get all Exercise Stat Entries
	public Cursor getAllExerciseStats()
	{
		// Returns every stats row oldest first, including entryParent, which upgraded files hold
		// as NULL.
		Cursor mCursor =

				mdb.query(DATABASE_TABLE_STATS_EXERCISE, new String[] {KEY_ROWID,
						KEY_DATE, KEY_EXERCISEPARENT, KEY_ENTRYPARENT, KEY_MAXWEIGHTPR, KEY_ENTRYVOLUMEPR, KEY_SETVOLUMEPR}, null, null, null, null,
						KEY_DATE + " ASC");

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getEntry(long rowId) throws SQLException
	{
		// returns a cursor for the single entry row
		Cursor mCursor = mdb.query(true, DATABASE_TABLE_ENTRY, new String[] {
				KEY_ROWID, KEY_DATE, KEY_EXERCISEPARENT, KEY_SETS,
				KEY_ENTRYNOTES, KEY_ENTRYVOLUME, KEY_EORM }, KEY_ROWID + "=" + rowId, null, null, null,
				null, null);

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get a timed Exercise Entry
	public Cursor getTimedEntry(long rowId) throws SQLException
	{
		// Unlike getAllTimedExerciseEntries, this includes pace.
		Cursor mCursor = mdb.query(true, DATABASE_TABLE_ENTRY_TIMED, new String[] {
				KEY_ROWID, KEY_DATE, KEY_EXERCISEPARENT, KEY_TIME,
				KEY_DISTANCE, KEY_ELEVATION, KEY_RESISTANCE, KEY_ENTRYNOTES, KEY_PACE }, KEY_ROWID + "=" + rowId, null, null, null,
				null, null);

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getExercise(long rowId) throws SQLException
	{

		Cursor mCursor = mdb.query(true, DATABASE_TABLE_EXERCISES, new String[] {
				KEY_ROWID,
				KEY_EXERCISES, KEY_EXERCISESNOTE, KEY_MUSCLEGROUP, KEY_TYPE }, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Return an Exercise Type
	public int getExerciseType(long exerciseId)
	{
		// A direct query on one column by _id, read with getInt even though the column is declared
		// text.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_TYPE + " FROM " + DATABASE_TABLE_EXERCISES +
				" WHERE " + KEY_ROWID + " = " + exerciseId, null);
		// Stays 0 when no exercise has this id. 0 matches neither WEIGHT_EXERCISE nor
		// TIMED_EXERCISE, so callers can treat it as not found.
		int type = 0;
		if (mCursor != null)
		{
			mCursor.moveToFirst();
			if(mCursor.getCount() > 0)
				{
				type = mCursor.getInt(mCursor.getColumnIndex(KEY_TYPE));
				}
			// This is the only reader here that closes its own cursor, because it returns a plain
			// int.
			mCursor.close();
		}
		return type;
	}

	/**
	 * Returns the set without its exerciseParentRowId; the entry link entryTableId is included.
	 */
	public Cursor getSet(long rowId) throws SQLException
	{
		// returns a cursor for the single set row
		Cursor mCursor = mdb.query(true, DATABASE_TABLE_SETS, new String[] {
				KEY_ROWID, KEY_SETNM, KEY_REPS, KEY_WEIGHT,
				KEY_SETEORM, KEY_ENTRYTABLEID, KEY_SETVOLUME }, KEY_ROWID + "=" + rowId, null, null, null,
				null, null);

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}



	public Cursor getBodyStat(long rowId) throws SQLException
	{

		Cursor mCursor = mdb.query(true, DATABASE_TABLE_BODYSTATS, new String[] {
				KEY_ROWID,
				KEY_BSTATS, KEY_BSTATNOTE, KEY_UNIT, KEY_TYPE }, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getBodyStatEntry(long rowId) throws SQLException
	{

		Cursor mCursor = mdb.query(true, DATABASE_TABLE_BODYSTATSENTRY, new String[] {
				KEY_ROWID,
				KEY_DATE, KEY_BSTATPARENT, KEY_BSTATMEASUREMENT, KEY_BSTATENTRYNOTE }, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetches a specific goal item
	public Cursor getGoal(long rowId) throws SQLException
	{

		Cursor mCursor = mdb.query(true, DATABASE_TABLE_GOALS, new String[] {
				KEY_ROWID, KEY_STARTDATE, KEY_TARGETDATE, KEY_GOALNAME, KEY_GOAL,
				KEY_ASSIGNMENT, KEY_GOALTYPE, KEY_ISCOMPLETED, KEY_COMPLETEDATE, KEY_COMPLETIONENTRYID }, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetch a specific muscle group
	public Cursor getMuscleGroup(long rowId)
	{
		Cursor mCursor = mdb.query(true, DATABASE_TABLE_MUSCLEGROUPS, new String[] {
				KEY_ROWID, KEY_MUSCLEGROUPS, KEY_MUSCLEGROUPSDESCRIPTION, KEY_TYPE }, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetch a specific Exercise Stat Entry
	public Cursor getExerciseStatEntry(long rowId)
	{
		// The columns omit entryParent; use getAllExerciseStats or the getCurrent...Pr methods
		// when the entry link is needed.
		Cursor mCursor = mdb.query(true, DATABASE_TABLE_STATS_EXERCISE, new String[] {
				KEY_ROWID, KEY_DATE, KEY_EXERCISEPARENT, KEY_MAXWEIGHTPR, KEY_SETVOLUMEPR, KEY_ENTRYVOLUMEPR}, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetch a specific routine
	public Cursor getRoutine(long rowId)
	{
		Cursor mCursor = mdb.query(true, DATABASE_TABLE_ROUTINES, new String[] {
				KEY_ROWID, KEY_ROUTINENAME, KEY_ROUTINENOTE}, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetch a Image From The Image Table
	public Cursor getImage(long rowId)
	{
		Cursor mCursor = mdb.query(true, DATABASE_TABLE_IMAGES, new String[] {
				KEY_ROWID, KEY_IMAGENAME, KEY_IMAGELOCATION, KEY_TYPE}, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetch All Prhistory Items for Exercise
	public Cursor getExercisePrHistory(long exerciseId)
	{
		// Same filter as getMaxWeightPrHistory but without ORDER BY, so row order is whatever
		// SQLite returns.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE +
				" WHERE " + KEY_EXERCISEPARENT + " = " + exerciseId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetch all The Goals Completed from an entry
	public Cursor getCompletedGoalsFromEntry(long entryId)
	{
		// Requires both isCompleted = 1 and the matching entry id, so goals reset by
		// setGoalInComplete are excluded.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + " FROM " + DATABASE_TABLE_GOALS +
				" WHERE " + KEY_ISCOMPLETED + " = 1 AND " + KEY_COMPLETIONENTRYID + " = " + entryId,
				null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	/**
	 * Overwrites every field of the entry row, so callers must pass current values for fields they
	 * do not mean to change.
	 */
	public boolean updateEntry(long rowId, long date, long exercise, int sets, String notes, float entryVolume, float entryEORM)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_DATE, date);
		args.put(KEY_EXERCISEPARENT, exercise);
		args.put(KEY_SETS, sets);
		args.put(KEY_ENTRYNOTES, notes);
		args.put(KEY_ENTRYVOLUME, entryVolume);
		args.put(KEY_EORM, entryEORM);

		return mdb.update(DATABASE_TABLE_ENTRY, args, KEY_ROWID + "="+ rowId, 
				null) > 0;
	}

	/**
	 * Argument order differs from insertTimedExerciseEntry: here time precedes distance and notes
	 * precede pace.
	 */
	public boolean updateTimedExerciseEntry(long rowId, long exercise, long date, long time, float distance,
			float elevation, float resistance, String notes, float pace)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_EXERCISEPARENT, exercise);
		args.put(KEY_DATE, date);
		args.put(KEY_TIME, time);
		args.put(KEY_DISTANCE, distance);
		args.put(KEY_ELEVATION, elevation);
		args.put(KEY_RESISTANCE, resistance);
		args.put(KEY_ENTRYNOTES, notes);
		args.put(KEY_PACE, pace);

		return mdb.update(DATABASE_TABLE_ENTRY_TIMED, args, KEY_ROWID + "="+ rowId, null) > 0;
	}

	/**
	 * Rewrites the whole set row, including its entry and exercise links.
	 */
	public boolean updateSet(long rowId, long exerciseParentRowId, int setNm, int reps, float weight,
			float setEORM, long entryTableId, float setVolume)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_REPS, reps);
		args.put(KEY_WEIGHT, weight);
		args.put(KEY_SETNM, setNm);
		args.put(KEY_SETEORM, setEORM);
		args.put(KEY_ENTRYTABLEID, entryTableId);
		args.put(KEY_EXERCISEPARENT, exerciseParentRowId);
		args.put(KEY_SETVOLUME, setVolume);

		return mdb.update(DATABASE_TABLE_SETS, args, KEY_ROWID + "="+ rowId, null) > 0;
	}

	/**
	 * Changes only the set number, leaving weight, reps and volumes untouched.
	 */
	public boolean updateSetNumber(long rowId, int setNm)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_SETNM, setNm);

		return mdb.update(DATABASE_TABLE_SETS, args, KEY_ROWID + "="+ rowId, null) > 0;
	}

	/**
	 * Leaves status untouched; updateExerciseStatus is the only method here that changes it after
	 * insert.
	 */
	public boolean updateExercise(long rowId, String exercises, String excercisesNote, long mGroup, int type)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_EXERCISES, exercises);
		args.put(KEY_EXERCISESNOTE, excercisesNote);
		args.put(KEY_MUSCLEGROUP, mGroup);
		args.put(KEY_TYPE, type);

		return mdb.update(DATABASE_TABLE_EXERCISES, args, KEY_ROWID + "="+ rowId, null) > 0;
	}

	public boolean updateBodyStatsEntry(long rowId, long bStatParent, long date, float bStatMeasurement, String bStatEntryNote)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_DATE, date);
		args.put(KEY_BSTATPARENT, bStatParent);
		args.put(KEY_BSTATMEASUREMENT, bStatMeasurement);
		args.put(KEY_BSTATENTRYNOTE, bStatEntryNote);

		return mdb.update(DATABASE_TABLE_BODYSTATSENTRY, args, KEY_ROWID + "="
				+ rowId, null) > 0;
	}

	public boolean updateBodyStats(long rowId, String bStat, String bStatNote, String unit, int type)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_BSTATS, bStat);
		args.put(KEY_BSTATNOTE, bStatNote);
		args.put(KEY_UNIT, unit);
		args.put(KEY_TYPE, type);

		return mdb.update(DATABASE_TABLE_BODYSTATS, args, KEY_ROWID + "="
				+ rowId, null) > 0;
	}

	/**
	 * Overwrites the completion flag, date and entry id along with the goal's own fields.
	 */
	public boolean updateGoal(long rowId, String goalName, long startDate, long targetDate,
			String goal, long assignm, String goalType, int isCompleted, long dateCompleted,
			long completionEntryId)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_GOALNAME, goalName);
		args.put(KEY_STARTDATE, startDate);
		args.put(KEY_TARGETDATE, targetDate);
		args.put(KEY_GOAL, goal);
		args.put(KEY_ASSIGNMENT, assignm);
		args.put(KEY_ISCOMPLETED, isCompleted);
		args.put(KEY_GOALTYPE, goalType);
		args.put(KEY_COMPLETEDATE, dateCompleted);
		args.put(KEY_COMPLETIONENTRYID, completionEntryId);

		return mdb.update(DATABASE_TABLE_GOALS, args, KEY_ROWID + "="
				+ rowId, null) > 0;
	}
	//Update the Status (completed or Incomplete) for a goal the completetionDate etc. Boolean Autoconverted
	public boolean updateGoalStatus(long goalId, long entryId, long completionDate, boolean isCompleted)
	{
		int isCompletedInt;

		// Converted to 1 or 0 because getActiveGoals and getCompletedGoals test isCompleted
		// against those numbers.
		isCompletedInt =  isCompleted ? 1 : 0;

		ContentValues args = new ContentValues();
		args.put(KEY_ISCOMPLETED, isCompletedInt);
		// Date and entry id are written even when isCompleted is false, so they hold whatever
		// values the caller passes for an incomplete goal.
		args.put(KEY_COMPLETEDATE, completionDate);
		args.put(KEY_COMPLETIONENTRYID, entryId);

		return mdb.update(DATABASE_TABLE_GOALS, args, KEY_ROWID + "="
				+ goalId, null) > 0;
	}

	public boolean updateMuscleGroup(long rowId, String muscleGroupName, String muscleGroupDescription, int type)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_MUSCLEGROUPS, muscleGroupName);
		args.put(KEY_MUSCLEGROUPSDESCRIPTION, muscleGroupDescription);
		args.put(KEY_TYPE, type);

		return mdb.update(DATABASE_TABLE_MUSCLEGROUPS, args, KEY_ROWID + "="
				+ rowId, null) > 0;
	}
	//Update a Exercise History Entry
	public boolean updateExerciseStat(long statEntryId, long date, long exerciseId, float maxWeightPr, float entryVolumePr, float setVolumePr)
	{
		// entryParent is left as it was; only the date, exercise and the three PR values change.
		ContentValues args = new ContentValues();
		args.put(KEY_DATE, date);
		args.put(KEY_EXERCISEPARENT, exerciseId);
		args.put(KEY_MAXWEIGHTPR, maxWeightPr);
		args.put(KEY_ENTRYVOLUMEPR, entryVolumePr);
		args.put(KEY_SETVOLUMEPR, setVolumePr);

		return mdb.update(DATABASE_TABLE_STATS_EXERCISE, args, KEY_ROWID + "=" + statEntryId,
				null) > 0;
	}
	//Update a Routine
	public boolean updateRoutine(long rowId, String routineName, String routineNote)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_ROUTINENAME, routineName);
		args.put(KEY_ROUTINENOTE, routineNote);

		return mdb.update(DATABASE_TABLE_ROUTINES, args, KEY_ROWID + "=" + rowId,
				null) > 0;
	}
	//Update an exercise in a routine order number 
	public boolean updateRoutineExerciseOrder(long tableRowId, int newOrderNumber)
	{
		// Targets the link row's own _id, not the exercise id. getRoutineExerciseFromOrder returns
		// that _id for a given position.
		ContentValues args = new ContentValues();
		args.put(KEY_ORDERNUMBER, newOrderNumber);

		return mdb.update(DATABASE_TABLE_ROUTINE_EXERCISES, args, KEY_ROWID + "=" + tableRowId,
				null) > 0;
	}
	//Update A Goal Parameter
	public boolean updateGoalParameter(long goalParameterId, long goalParentId, int parameter, 
			int variable, double targetValue)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_GOALPARENTID, goalParentId);
		args.put(KEY_PARAMETER, parameter);
		args.put(KEY_GOAL_TARGET_VARIABLE, variable);
		args.put(KEY_GOAL_TARGET_VALUE, targetValue);

		return mdb.update(DATABASE_TABLE_GOAL_PARAMETERS, args, KEY_ROWID + "=" + goalParameterId, null) > 0;
	}
	//Update an Exercises Status
	public boolean updateExerciseStatus(long exerciseId, int status)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_STATUS, status);

		return mdb.update(DATABASE_TABLE_EXERCISES, args, KEY_ROWID + " = " + exerciseId, null) > 0;
	}
	//Update the Goal Achievement Date for a Goal
	public boolean updateGoalAchievementDate(long rowId, long dateCompleted)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_COMPLETEDATE, dateCompleted);

		return mdb.update(DATABASE_TABLE_GOALS, args, KEY_ROWID + "="
				+ rowId, null) > 0;
	}
	//Get All The Exercises for a Muscle Group
	public Cursor getAllMuscleGroupExercises(long muscleGroup)
	{
		// Matches the exercises table's single muscleGroup column, not exerciseMuscleGroupsTable.
		Cursor mCursor = mdb.query(DATABASE_TABLE_EXERCISES, new String[] { KEY_ROWID,
				KEY_EXERCISES, KEY_EXERCISESNOTE, KEY_MUSCLEGROUP, KEY_TYPE }, KEY_MUSCLEGROUP 
				+ " = " + muscleGroup, null, null, null, KEY_EXERCISES + " ASC", null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAllExerciseEntries(long exerciseId) {
		// Newest first. The ASC variants below return the same columns in date order oldest first.
		Cursor mCursor = mdb.query(DATABASE_TABLE_ENTRY, new String[] { KEY_ROWID,
				KEY_DATE, KEY_EXERCISEPARENT, KEY_SETS, KEY_ENTRYNOTES, KEY_ENTRYVOLUME, KEY_EORM }, KEY_EXERCISEPARENT 
				+ " = " + exerciseId + " ", null, null, null, " " + KEY_DATE + " DESC", null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get all the Exercise Entries ASC
	public Cursor getAllExerciseEntriesDateASC(long exerciseId)
	{
		Cursor mCursor = mdb.query(DATABASE_TABLE_ENTRY, new String[] { KEY_ROWID,
				KEY_DATE, KEY_EXERCISEPARENT, KEY_SETS, KEY_ENTRYNOTES, KEY_ENTRYVOLUME, KEY_EORM }, KEY_EXERCISEPARENT 
				+ " = " + exerciseId + " ", null, null, null, " " + KEY_DATE + " ASC", null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;	
	}
	////Get all the Exercise Entries ASC minDate
	public Cursor getAllExerciseEntriesDateASC(long exerciseId, long minDate)
	{
		// The lower bound is exclusive: an entry dated exactly minDate is not returned.
		Cursor mCursor = mdb.query(DATABASE_TABLE_ENTRY, new String[] { KEY_ROWID,
				KEY_DATE, KEY_EXERCISEPARENT, KEY_SETS, KEY_ENTRYNOTES, KEY_ENTRYVOLUME, KEY_EORM }, 
				KEY_EXERCISEPARENT + " = " + exerciseId + " AND " + KEY_DATE + " > " + minDate, 
				null, null, null, " " + KEY_DATE + " ASC", null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;	
	}
	//Get all the Exercise Entries ASC minDate maxDate
	public Cursor getAllExerciseEntriesDateASC(long exerciseId, long minDate, long maxDate)
	{
		// Both bounds are exclusive, unlike getExerciseEntries and the daily-log queries, which
		// include their end dates.
		Cursor mCursor = mdb.query(DATABASE_TABLE_ENTRY, new String[] { KEY_ROWID,
				KEY_DATE, KEY_EXERCISEPARENT, KEY_SETS, KEY_ENTRYNOTES, KEY_ENTRYVOLUME, KEY_EORM }, 
				KEY_EXERCISEPARENT + " = " + exerciseId + " AND " + KEY_DATE + " > " + minDate +
				" AND " + KEY_DATE + " < " + maxDate,  
				null, null, null, " " + KEY_DATE + " ASC", null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;	
	}
	//Get all Timed Exercise Entries
	public Cursor getAllTimedExerciseEntries(long exerciseId)
	{
		// Newest first; omits pace, which getTimedEntry includes.
		Cursor mCursor = mdb.query(DATABASE_TABLE_ENTRY_TIMED, new String[] { KEY_ROWID,
				KEY_DATE, KEY_EXERCISEPARENT, KEY_DISTANCE, KEY_ELEVATION, KEY_RESISTANCE, KEY_TIME, KEY_ENTRYNOTES }, KEY_EXERCISEPARENT 
				+ " = " + exerciseId + " ", null, null, null, " " + KEY_DATE + " DESC", null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAllEntriesForBodyStat(long bStat, String order)
	{
		// order is appended raw after the date column, so it must be ASC or DESC.
		Cursor mCursor = mdb.query(DATABASE_TABLE_BODYSTATSENTRY, new String[] { KEY_ROWID,
				KEY_DATE, KEY_BSTATPARENT, KEY_BSTATMEASUREMENT, KEY_BSTATENTRYNOTE }, KEY_BSTATPARENT 
				+ " = " + bStat, null, null, null, KEY_DATE + " " + order, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAllSetsForEntry(long entryRowId) {
		Cursor mCursor = mdb.query(DATABASE_TABLE_SETS, new String[] { KEY_ROWID,
				KEY_ENTRYTABLEID, KEY_SETNM, KEY_REPS, KEY_SETEORM, KEY_WEIGHT, KEY_SETVOLUME, KEY_EXERCISEPARENT }, KEY_ENTRYTABLEID
				+ " = " + entryRowId, null, null, null, KEY_SETNM + " ASC", null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	public Cursor getAllSetsForEntryDateASC(long entryRowId) {
		// Same query as getAllSetsForEntry. Sets have no date column, so both order by set number.
		Cursor mCursor = mdb.query(DATABASE_TABLE_SETS, new String[] { KEY_ROWID,
				KEY_ENTRYTABLEID, KEY_SETNM, KEY_REPS, KEY_SETEORM, KEY_WEIGHT, KEY_SETVOLUME, KEY_EXERCISEPARENT }, KEY_ENTRYTABLEID
				+ " = " + entryRowId, null, null, null, KEY_SETNM + " ASC", null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//getExerciseStatus
	public Cursor getExerciseStatus(long exerciseId)
	{
		// Returns the status column for one exercise; an unknown id gives an empty cursor.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_STATUS + " FROM " + DATABASE_TABLE_EXERCISES +
				" WHERE " + KEY_ROWID + " = " + exerciseId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//getExerciseEntries for date range
	public Cursor getExerciseEntries(long exerciseId, long startDate, long endDate, int limit, int offset)
	{
		// Inclusive date range, newest first, paged by LIMIT and OFFSET. With limit 20 and offset
		// 40 the cursor holds the 41st through 60th newest matching entries.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY + 
				" WHERE " + KEY_DATE + " >= " + startDate 
				+ " AND " + KEY_DATE + " <= " + endDate 
				+ " AND " + KEY_EXERCISEPARENT + " = " + exerciseId
				+ " ORDER BY " + KEY_DATE + " DESC"
				+ " LIMIT " + limit + " OFFSET " + offset, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//GET Timed Exercise Entries for Exercise Id and Date Range
	public Cursor getTimedExerciseEntries(long exerciseId, long startDate, long endDate)
	{
		// Both date bounds are inclusive and rows come newest first; there is no paging.
		Cursor mCursor = mdb.rawQuery("SELECT * " + " FROM " + 
				DATABASE_TABLE_ENTRY_TIMED + " WHERE " + KEY_DATE + " >= " + startDate 
				+ " AND " + KEY_DATE + " <= " + endDate 
				+ " AND " + KEY_EXERCISEPARENT + " = " + exerciseId 
				+ " ORDER BY " + KEY_DATE + " DESC ", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//GetBodystat for a bstat id and a datetime range
	public Cursor getBodyStatEntries(long bstatId, long minDate, long maxDate)
	{
		// Inclusive date range for one body stat, newest first.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_BODYSTATSENTRY + 
				" WHERE " + KEY_DATE + " >= " + minDate
				+ " AND " + KEY_DATE + " <= " + maxDate
				+ " AND " + KEY_BSTATPARENT + " = " + bstatId
				+ " ORDER BY " + KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//GET ALL BST ENTRIES FOR BST
	public Cursor getBodyStatEntries(long bstatId)
	{
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_BODYSTATSENTRY +
				" WHERE " + KEY_BSTATPARENT + " = " + bstatId 
				+ " ORDER BY " + KEY_DATE + " DESC", null);
		if(mCursor!= null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get all Active Goals
	public Cursor getActiveGoals() 
	{
		// isCompleted = 0 selects goals not yet reached, nearest target date first.
		Cursor mCursor =
				mdb.query(DATABASE_TABLE_GOALS, new String[] { KEY_ROWID, KEY_STARTDATE, 
						KEY_TARGETDATE, KEY_GOALNAME, KEY_GOAL, KEY_ASSIGNMENT,
						KEY_GOALTYPE, KEY_ISCOMPLETED, KEY_COMPLETEDATE }, KEY_ISCOMPLETED + " = 0", null,
						null, null, KEY_TARGETDATE + " ASC", null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get all Completed Goals
	public Cursor getCompletedGoals() 
	{
		// Column order here differs from getActiveGoals: name and goal come before the dates.
		Cursor mCursor =
				mdb.query(DATABASE_TABLE_GOALS, new String[] {KEY_ROWID, 
						KEY_GOALNAME, KEY_GOAL, KEY_TARGETDATE, KEY_STARTDATE, 
						KEY_ISCOMPLETED, KEY_COMPLETEDATE }, KEY_ISCOMPLETED + " = 1", null,
						null, null, KEY_TARGETDATE + " ASC", null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Update an entry Sets
	public boolean updateEntrySetCount(long rowId, long ldate, int sets, String note) {
		// Updates only date, set count and notes, leaving volume and estimate as stored.
		ContentValues args = new ContentValues();
		args.put(KEY_DATE, ldate);
		args.put(KEY_SETS, sets);
		args.put(KEY_ENTRYNOTES, note);

		return mdb.update(DATABASE_TABLE_ENTRY, args, KEY_ROWID + "=" + rowId,
				null) > 0;

	}
	//Get Max BodyStat for current BodyStat
	public Cursor getMaxMeasurement(long parentRowId) {
		// With a single MAX aggregate, SQLite fills the bare _id from the row holding the maximum.
		// With no entries the one row holds NULL in both columns.
		Cursor mCursor = mdb.rawQuery("SELECT "
				+ KEY_ROWID + ", MAX(" + KEY_BSTATMEASUREMENT + ") FROM "
				+ DATABASE_TABLE_BODYSTATSENTRY + " WHERE " + KEY_BSTATPARENT
				+ " = " + parentRowId, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get Min BodyStat for current BodyStat
	public Cursor getMinMeasurement(long parentRowId) {
		// As with the max version, the bare _id comes from the row holding the minimum.
		Cursor mCursor = mdb.rawQuery("SELECT "
				+ KEY_ROWID + ", MIN(" + KEY_BSTATMEASUREMENT + ") FROM "
				+ DATABASE_TABLE_BODYSTATSENTRY + " WHERE " + KEY_BSTATPARENT
				+ " = " + parentRowId, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get Current bST for bST
	public Cursor getCurrentMeasurement(long parentRowId) {
		// MAX(date) makes the bare measurement come from the latest entry, so this yields the most
		// recent reading, not the largest.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_DATE + "), " + KEY_BSTATMEASUREMENT + " FROM "
				+ DATABASE_TABLE_BODYSTATSENTRY + " WHERE " + KEY_BSTATPARENT
				+ " = " + parentRowId, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get current Eorm for an exercise
	public Cursor getCurrentEorm(long parentRowId) {
		// _id and the rounded estimate come from the latest entry, for example 102.456 read back
		// as 102.46. With no entries every column is NULL.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID +
				", MAX(" + KEY_DATE + ")" 
				+ ", ROUND(" + KEY_EORM + ", 2) FROM "
				+ DATABASE_TABLE_ENTRY + " WHERE " + KEY_EXERCISEPARENT
				+ " = " + parentRowId, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	public Cursor getMinEorm(long parentRowId) {
		// MIN skips NULL estimates, so entries without one do not pull the result down. With no
		// entries the single value is NULL.
		Cursor mCursor = mdb.rawQuery("SELECT ROUND(MIN(" + KEY_EORM + "), 2)" + 
				" FROM " + DATABASE_TABLE_ENTRY + " WHERE " + KEY_EXERCISEPARENT + 
				" = " + parentRowId, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getMaxEorm(long parentRowId) {
		// Highest estimate for the exercise, rounded to two decimals; NULL when there are no
		// entries.
		Cursor mCursor = mdb.rawQuery("SELECT ROUND(MAX(" + KEY_EORM + "), 2)" + 
				" FROM " + DATABASE_TABLE_ENTRY + " WHERE " + KEY_EXERCISEPARENT + 
				" = " + parentRowId, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Current Max Weight Pr for Exercise
	public Cursor getCurrentMaxWeightPr(long exerciseParentRowId)
	{
		// Reads the stats table. If several stats rows exist for the exercise, the cursor starts
		// at whichever SQLite returns first.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ENTRYPARENT + ", " + KEY_MAXWEIGHTPR + " FROM " +
				DATABASE_TABLE_STATS_EXERCISE + " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId,
				null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Current EntryVolume Pr for Exercise
	public Cursor getCurrentEntryVolumePr(long exerciseParentRowId)
	{
		// Same lookup as getCurrentMaxWeightPr, returning the entry-volume PR column instead.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ENTRYPARENT + ", " + KEY_ENTRYVOLUMEPR + " FROM " +
				DATABASE_TABLE_STATS_EXERCISE + " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId,
				null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Current set Volume Pr for Exercise
	public Cursor getCurrentSetVolumePr(long exerciseParentRowId)
	{
		// Same lookup, returning the set-volume PR column.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ENTRYPARENT + ", " + KEY_SETVOLUMEPR + " FROM " +
				DATABASE_TABLE_STATS_EXERCISE + " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId,
				null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Max Weight Pr History
	public Cursor getMaxWeightPrHistory(long exerciseParentRowId)
	{
		// Newest first, so the first row is the most recent max weight record for the exercise.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE +
				" WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId +
				" ORDER BY " + KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Max Weight PR History For an Entry
	public Cursor getMaxWeightPrHistoryEntry(long entryParentRowId)
	{
		// One entry can produce at most the records written for it; rows are unsorted here.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE
				+ " WHERE " + KEY_ENTRYPARENT + " = " + entryParentRowId, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get EorV PR History
	public Cursor getEntryVolumePrHistory(long exerciseParentRowId)
	{
		// Newest first, mirroring getMaxWeightPrHistory for entry volume.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE +
				" WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId +
				" ORDER BY " + KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Eorvpr history for an entry
	public Cursor getEntryVolumePrHistoryEntry(long entryParentRowId)
	{
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE
				+ " WHERE " + KEY_ENTRYPARENT + " = " + entryParentRowId + " ORDER BY " +
				KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Set Volume PR History
	public Cursor getSetVolumePrHistory(long exerciseParentRowId)
	{
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_SET_VOLUME_PR_TABLE +
				" WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId +
				" ORDER BY " + KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get set volume pr history for an entry
	public Cursor getSetVolumePrHistoryEntry(long entryParentRowId)
	{
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_SET_VOLUME_PR_TABLE
				+ " WHERE " + KEY_ENTRYPARENT + " = " + entryParentRowId + " ORDER BY " +
				KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get the Max Weight PR for this before an entrys date
	public Cursor getMaxWeightPrHistoryBefore(long exerciseParentRowId, long date)
	{
		// Inclusive bound, newest first, so the first row is the record in force on that date.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + " AND " +
				KEY_DATE + " <= " + date + " ORDER BY " + KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get the Max Weight Pr History After entry date
	public Cursor getMaxWeightPrHistoryAfter(long exerciseParentRowId, long date)
	{
		// Inclusive bound and unsorted, so a record dated exactly on the date appears both here
		// and in the Before query.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + " AND "
				+ KEY_DATE + " >= " + date,null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get the EntryVolume Pr for those EorVHistory Items created befor the entry 
	public Cursor getEntryVolumePrHistoryBefore(long exerciseParentRowId, long date)
	{
		// Same rule as the max weight version: inclusive bound, newest first.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + " AND "
				+ KEY_DATE + " <= " + date + " ORDER BY " + KEY_DATE + " DESC",null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//GET All EorVPr History items after a DAte
	public Cursor getEntryVolumePrHistoryAfter(long exerciseParentRowId, long date)
	{
		// Inclusive bound, unsorted.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + " AND "
				+ KEY_DATE + " >= " + date,null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//GEt All Set Volume PR History before a dateb for a given exercise
	public Cursor getSetVolumePrHistoryBefore(long exerciseParentRowId, long date)
	{
		// Inclusive bound, newest first; the first row is the set-volume record in force on that
		// date.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_SET_VOLUME_PR_TABLE +
				" WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId +
				" AND " + KEY_DATE + " <= " + date + " ORDER BY " + KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get set volume PR History After a Date for given exercise

	public Cursor getSetVolumePrHistoryAfter(long exerciseParentRowId, long date)
	{
		// Inclusive bound, unsorted.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_SET_VOLUME_PR_TABLE +
				" WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId +
				" AND " + KEY_DATE + " >= " + date, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get First Max Weight PR 
	public Cursor getFirstMaxWeightPr(long exerciseParentRowId)
	{
		// The bare maxWeightPr comes from the earliest history row with a positive value, so zero
		// records are skipped.
		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_DATE + "), " +  KEY_MAXWEIGHTPR + 
				" FROM " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE +
				" WHERE " + KEY_MAXWEIGHTPR + " > 0 AND " + KEY_EXERCISEPARENT + " = " + 
				exerciseParentRowId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//getMinPrAfter
	public Cursor getMinPrAfter(long exerciseParentRowId, long prDate)
	{
		// Reads the stats table, not the history table. Both the date and the positive-value tests
		// are strict, so a PR dated exactly prDate is ignored.
		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_MAXWEIGHTPR + ") FROM " + DATABASE_TABLE_STATS_EXERCISE +
				" WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + ") AND " +
				KEY_DATE + " > " + prDate + " AND " + KEY_MAXWEIGHTPR + " > 0", null);
		if(mCursor!= null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get the Max Pr History Item for an exercise before a certin date
	public Cursor getMaxPrBefore(long exerciseParentRowId, long prDate)
	{
		// Strict date bound and no positive-value test, so stats rows with 0 count toward the
		// maximum.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_MAXWEIGHTPR + ") FROM " + DATABASE_TABLE_STATS_EXERCISE 
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + " AND "
				+ KEY_DATE + " < " + prDate, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get All smaller PR's that occur after a certain PR
	public Cursor getAllSmallerPrAfter(long logDate, float newPr, long exerciseParentRowId)
	{
		// Finds stats rows after logDate that a new PR of newPr outranks. For example, with newPr
		// 120, later rows holding 110 are returned and later rows holding 125 are not.
		Cursor mCursor = mdb.rawQuery("SELECT *  FROM " + DATABASE_TABLE_STATS_EXERCISE 
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + ") AND " + 
				KEY_DATE + " > " + logDate + " AND " + KEY_MAXWEIGHTPR +
				" < " + newPr, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get All smaller SVPR's that occur after a certain SVPrDate
	public Cursor getAllSmallerSetVolumePrsAfter(long logDate, float newSetVolumePr, long exerciseParentRowId)
	{
		// Same rule as getAllSmallerPrAfter, applied to setVolumePr.
		Cursor mCursor = mdb.rawQuery("SELECT *  FROM " + DATABASE_TABLE_STATS_EXERCISE 
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + ") AND " + 
				KEY_DATE + " > " + logDate + " AND " + KEY_SETVOLUMEPR +
				" < " + newSetVolumePr, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get All smaller EorV's that occur after a certain EorVPrDate
	public Cursor getAllSmallerEntryVolumePrsAfter(long logDate, float newEntryVolumePr, long exerciseParentRowId)
	{
		// Same rule, applied to entryVolumePr.
		Cursor mCursor = mdb.rawQuery("SELECT *  FROM " + DATABASE_TABLE_STATS_EXERCISE 
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseParentRowId + ") AND " + 
				KEY_DATE + " > " + logDate + " AND " + KEY_ENTRYVOLUMEPR +
				" < " + newEntryVolumePr, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//get Oldest Timed Entry date For an Exercise
	public Cursor getOldestTimedEntryDate(long mExerciseId)
	{
		// Earliest timed entry date; with no entries the single value is NULL.
		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_DATE + ") FROM " +
				DATABASE_TABLE_ENTRY_TIMED + " WHERE " + KEY_EXERCISEPARENT + " = " + mExerciseId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Most Recent Timed Entry date for an exercise
	public Cursor getCurrentTimedEntryDate(long mExerciseId)
	{
		// Latest timed entry date; NULL when the exercise has no timed entries.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_DATE + ") FROM " + 
				DATABASE_TABLE_ENTRY_TIMED + " WHERE " + KEY_EXERCISEPARENT + " = " + mExerciseId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	// Get the rows from the entry table that occur between two dates
	public Cursor getDailyLogEntriesWeightExercises(long startDate, long endDate)
	{
		// Weight entries for all exercises within the inclusive range, newest first.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY +
				" WHERE " + KEY_DATE + " >= " + startDate + " AND " + KEY_DATE + " <= "
				+ endDate + " ORDER BY " + KEY_DATE + " DESC ", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get the rows from the timed Entry table that occur between two dates
	public Cursor getDailyLogEntriesTimedExercises(long startDate, long endDate)
	{
		// Timed entries for all exercises within the inclusive range, newest first.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY_TIMED +
				" WHERE " + KEY_DATE + " >= " + startDate + " AND " + KEY_DATE +
				" <= " + endDate + " ORDER BY " + KEY_DATE + " DESC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getDailyLogEntriesBodyStats(long startDate, long endDate)
	{
		// Body stat entries sorted oldest first, unlike the two exercise daily-log queries, which
		// sort newest first.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_BODYSTATSENTRY +
				" WHERE " + KEY_DATE + " >= "  + startDate + " AND " + KEY_DATE + " <= " + endDate +
				" ORDER BY " + KEY_DATE + " ASC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getDailyLogEntriesGoalsStart(long date)
	{
		// Matches the stored start date exactly, so a value that differs even by one unit is not
		// returned.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_GOALS +
				" WHERE " + KEY_STARTDATE + " = " + date, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get goals whose target date equals the given date
	public Cursor getDailyLogEntriesGoalsEnd(long date)
	{
		// Exact match on the target date, with the same rule as getDailyLogEntriesGoalsStart.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_GOALS +
				" WHERE " + KEY_TARGETDATE + " = " + date, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getQuickLogCursor()
	{
		// UNION ALL stacks exercises and body stats into one list. Column names come from the
		// first SELECT, so body stat names appear under exercises. _id values may repeat across
		// the two tables, leaving type as the only field that tells a row's source.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", " + KEY_EXERCISES + ", " + KEY_EXERCISESNOTE + ", " + KEY_TYPE
				+ " FROM " + DATABASE_TABLE_EXERCISES +
				" UNION ALL SELECT " + KEY_ROWID + ", " + KEY_BSTATS + ", " + KEY_BSTATNOTE
				+ ", " + KEY_TYPE + " FROM " + DATABASE_TABLE_BODYSTATS, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Oldest Entry for an Exercise
	public Cursor getOldestEntry(long parentEntryRowId)
	{
		// Earliest weight-entry date for the exercise; NULL when it has none.
		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_DATE + ") FROM " + DATABASE_TABLE_ENTRY
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + parentEntryRowId, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//findMuscleGroupContaining
	public Cursor findMuscleGroupContaining(String containingWord)
	{
		// Wraps the word in % on both sides, so "ceps" matches "Biceps" and "Triceps"; the word is
		// bound, not concatenated.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", " + KEY_MUSCLEGROUPS
				+ " FROM " + DATABASE_TABLE_MUSCLEGROUPS
				+ " WHERE " + KEY_MUSCLEGROUPS + " LIKE ?", new String[]{"%" + containingWord + "%"});
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//QuerieS For The Routines Table
	//Fetch all Routines Sorted alphabetically
	public Cursor getRoutines()
	{
		// All routines, sorted by name.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ROUTINES
				+ " ORDER BY " + KEY_ROUTINENAME + " ASC ", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetch all Exercises for a specific routine
	public Cursor getExercisesForRoutine(long routineId)
	{
		// Joins each link row to its exercise row by routineExerciseId = exercises._id and orders
		// by position in the routine.
		Cursor mCursor = mdb.rawQuery("SELECT * , * FROM " + DATABASE_TABLE_ROUTINE_EXERCISES
				+ ", " + DATABASE_TABLE_EXERCISES + " WHERE " + KEY_ROUTINEPARENTID + " = " 
				+ routineId + " AND " + KEY_ROUTINEEXERCISEID + " = " + DATABASE_TABLE_EXERCISES + "." + KEY_ROWID 
				+ " ORDER BY " + KEY_ORDERNUMBER, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Fetch all exercisesIds for routines from the RoutineExercisesTable
	public Cursor getExercisesForRoutineFromRoutineExerciseTable(long routineId)
	{
		// Only the link rows, in routine order, without exercise details.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ROUTINE_EXERCISES
				+ " WHERE " + KEY_ROUTINEPARENTID + " = " + routineId 
				+ " ORDER BY " + KEY_ORDERNUMBER, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Find out if an exercise is Already in a specifik routine
	public Cursor checkRoutineForExercise(long routineId, long exerciseId)
	{
		// A non-empty cursor means the pair already exists; more than one row means it was added
		// more than once.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ROUTINE_EXERCISES
				+ " WHERE " + KEY_ROUTINEEXERCISEID + " = " + exerciseId + " AND " 
				+ KEY_ROUTINEPARENTID + " = " + routineId, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get an exercise from the Routine Exercise Table
	public Cursor getRoutineExercise(long exercistEntryRowId)
	{
		// Filters by exercise id alone, so an exercise used in several routines yields one order
		// number per link row.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ORDERNUMBER + " FROM " + DATABASE_TABLE_ROUTINE_EXERCISES
				+ " WHERE " + KEY_ROUTINEEXERCISEID + " = " + exercistEntryRowId, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//GetExercise from the RoutineExercises table By Order number and parent routine id
	public Cursor getRoutineExerciseFromOrder(long routineParentRowId, int orderNumber)
	{
		// The comparison is written with the id on the left; equality is symmetric, so it matches
		// the link row at that position in that routine.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + "," + KEY_ORDERNUMBER + " FROM " +
				DATABASE_TABLE_ROUTINE_EXERCISES + " WHERE " + routineParentRowId + " = " 
				+ KEY_ROUTINEPARENTID + " AND " + KEY_ORDERNUMBER + " = " + orderNumber, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//GetLargest Order Num for a given Routine
	public Cursor getLargestOrderNum(long routineId)
	{
		// Highest position in the routine; an empty routine yields one row holding NULL.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_ORDERNUMBER + ") FROM " + DATABASE_TABLE_ROUTINE_EXERCISES
				+ " WHERE " + KEY_ROUTINEPARENTID + " = " + routineId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Smallest Order Num for the given routine
	public Cursor getSmallestOrderNum(long routineId)
	{
		// Lowest position in the routine; NULL for an empty routine.
		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_ORDERNUMBER + ") FROM " + DATABASE_TABLE_ROUTINE_EXERCISES
				+ " WHERE " + KEY_ROUTINEPARENTID + " = " + routineId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//findExerciseLike
	public Cursor findExerciseLike(String exerciseName)
	{
		// No wildcards are added, so this is a case-insensitive name match unless the caller
		// includes % or _.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", " + KEY_EXERCISES + " FROM " + DATABASE_TABLE_EXERCISES
				+ " WHERE " + KEY_EXERCISES + " LIKE ?", new String[]{String.valueOf(exerciseName)});
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	//Exercise Image Assignment Table Methods
	//Get imageAssignmentEntries For A Given Exercise
	public Cursor getExerciseImageAssignments(long exerciseRowId)
	{
		// All image links for the exercise, in no set order.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_EXERCISE_IMAGES
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + exerciseRowId, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//Return the Next Weight Entry date for the given exercises matching the extra where clause
	public Cursor getNextWeightEntry(Long[] mExerciseRowIds, String whereString)
	{
		// Joins the ids into one OR chain. For ids {3, 7, 9} the builder holds "3 OR
		// exerciseParentRowId = 7 OR exerciseParentRowId = 9", which completes the leading
		// exerciseParentRowId = in the query.
		StringBuilder builder = new StringBuilder();

		// The first id is appended bare because the query text already supplies its column and =.
		// A null array throws NullPointerException here, and an empty one leaves nothing after the
		// =, so SQLite rejects the statement.
		for(int x = 0; x < mExerciseRowIds.length; x++)
		{
			if(x == 0)
			{
				builder.append(mExerciseRowIds[x]);
			}
			else
			{
				builder.append(" OR " + KEY_EXERCISEPARENT + " = " + mExerciseRowIds[x]);
			}
		}
		String exercisesString = builder.toString();

		// whereString is appended directly after the closing parenthesis, so it must begin with a
		// space and a connector, for example " AND date > 1000". The result is the earliest
		// matching date, or NULL.
		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_DATE + ") FROM " + DATABASE_TABLE_ENTRY +
				" WHERE( " + KEY_EXERCISEPARENT + " = " + exercisesString + ")" + whereString, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same OR-chain and whereString rules as getNextWeightEntry, applied to timed entries.
	 */
	public Cursor getNextTimedEntry(Long[] mExerciseRowIds, String whereString)
	{
		StringBuilder builder = new StringBuilder();

		for(int x = 0; x < mExerciseRowIds.length; x++)
		{
			if(x == 0)
			{
				builder.append(mExerciseRowIds[x]);
			}
			else
			{
				builder.append(" OR " + KEY_EXERCISEPARENT + " = " + mExerciseRowIds[x]);
			}
		}
		String exercisesString = builder.toString();

		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_DATE + ") FROM " + DATABASE_TABLE_ENTRY_TIMED +
				" WHERE( " + KEY_EXERCISEPARENT + " = " + exercisesString + ")" + whereString, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Most Recent Weight Entry date for the given exercises matching the extra where clause
	public Cursor getRecentWeightEntry(Long[] mExerciseRowIds, String whereString)
	{
		StringBuilder builder = new StringBuilder();
		String exercisesString;

		// Unlike the Next variants, a null array is accepted; it turns into the clause
		// exerciseParentRowId = 0.
		if(mExerciseRowIds != null)
		{
			for(int x = 0; x < mExerciseRowIds.length; x++)
			{
				if(x == 0)
				{
					builder.append(mExerciseRowIds[x]);
				}
				else
				{
					builder.append(" OR " + KEY_EXERCISEPARENT + " = " + mExerciseRowIds[x]);
				}
			}
			exercisesString = builder.toString();
		}
		else
		{
			exercisesString = "0";
		}

		// Latest matching date after the caller's extra clause, or NULL when nothing matches.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_DATE + ") FROM " + DATABASE_TABLE_ENTRY +
				" WHERE( " + KEY_EXERCISEPARENT + " = " + exercisesString + ")" + whereString, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same OR-chain, null handling and whereString rules as getRecentWeightEntry, applied to timed
	 * entries.
	 */
	public Cursor getRecentTimedEntry(Long[] mExerciseRowIds, String whereString)
	{
		StringBuilder builder = new StringBuilder();
		String exercisesString;

		if(mExerciseRowIds != null)
		{
			for(int x = 0; x < mExerciseRowIds.length; x++)
			{
				if(x == 0)
				{
					builder.append(mExerciseRowIds[x]);
				}
				else
				{
					builder.append(" OR " + KEY_EXERCISEPARENT + " = " + mExerciseRowIds[x]);
				}
			}
			exercisesString = builder.toString();
		}
		else
		{
			exercisesString = "0";
		}

		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_DATE + ") FROM " + DATABASE_TABLE_ENTRY_TIMED
				+ " WHERE( " + KEY_EXERCISEPARENT + " = " + exercisesString + ")" + whereString, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get Entry For All Exercises Between 2 dates in a routine
	public Cursor getRoutineEntriesBetween(long[] mExerciseRowIds, long minDate, long maxDate)
	{
		// Builds the same OR chain once and uses it in both halves of the union below.
		StringBuilder builder = new StringBuilder();
		String exercisesString;
		if(mExerciseRowIds != null)
		{
			for(int x = 0; x < mExerciseRowIds.length; x++)
			{
				if(x == 0)
				{
					builder.append(mExerciseRowIds[x]);
				}
				else
				{
					builder.append(" OR " + KEY_EXERCISEPARENT + " = " + mExerciseRowIds[x]);
				}
			}
			exercisesString = builder.toString();
		}
		else
		{
			exercisesString = "0";
		}

		// UNION ALL merges weight and timed entries into four columns with no source marker, so an
		// _id may appear once from each table.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_EXERCISEPARENT 
				+ ", " + KEY_ROWID +  " , " + KEY_DATE +  " , " + KEY_ENTRYNOTES +
				" FROM " + DATABASE_TABLE_ENTRY 
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exercisesString + ")" 
				+ " AND " + KEY_DATE + " >= " + minDate + " AND " + KEY_DATE + " <= " + maxDate + " UNION ALL SELECT " + KEY_EXERCISEPARENT 
				+ ", " + KEY_ROWID +  " , " + KEY_DATE +  " , " + KEY_ENTRYNOTES + " FROM " 
				+ DATABASE_TABLE_ENTRY_TIMED
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exercisesString + ")" 
				+ " AND " + KEY_DATE + " >= " + minDate + " AND " + KEY_DATE + " <= " + maxDate , null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get the Average distance A timed Exercise
	public Cursor getAverageDistance(long mExerciseRowId)
	{
		// AVG ignores NULL distances and returns NULL when the exercise has no timed entries.
		Cursor mCursor = mdb.rawQuery("SELECT AVG(" + KEY_DISTANCE + ") FROM " +
				DATABASE_TABLE_ENTRY_TIMED + " WHERE " + KEY_EXERCISEPARENT +
				" = " + mExerciseRowId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get AverageTime for a timed Exercise
	public Cursor getAverageTime(long mExerciseRowId)
	{
		// Average duration in milliseconds over the exercise's timed entries.
		Cursor mCursor = mdb.rawQuery("SELECT AVG(" + KEY_TIME + ") FROM " + 
				DATABASE_TABLE_ENTRY_TIMED + " WHERE " + KEY_EXERCISEPARENT +
				" = " + mExerciseRowId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Average Resistance for a Timed Exericse
	public Cursor getAverageResistance(long mExerciseRowId)
	{
		Cursor mCursor = mdb.rawQuery("SELECT AVG(" + KEY_RESISTANCE + ") FROM " +
				DATABASE_TABLE_ENTRY_TIMED + " WHERE " + KEY_EXERCISEPARENT +
				" = " + mExerciseRowId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Average Elevation for a timed Exercise
	public Cursor getAverageElevation(long mExerciseRowId)
	{
		Cursor mCursor = mdb.rawQuery("SELECT AVG(" + KEY_ELEVATION + ") FROM " +
				DATABASE_TABLE_ENTRY_TIMED + " WHERE " + KEY_EXERCISEPARENT +
				" = " + mExerciseRowId, null);
		if(mCursor!= null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get max distance
	public Cursor getMaxDistance(long mExerciseId)
	{
		// The bare _id comes from the entry with the longest distance.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", MAX(" + KEY_DISTANCE + ") FROM " + DATABASE_TABLE_ENTRY_TIMED
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + mExerciseId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Total Distance
	public Cursor getTotalDistance(long mExerciseRowId)
	{
		// TOTAL returns 0.0 when there are no rows, where SUM would return NULL, so the value can
		// be read without a null check.
		Cursor mCursor = mdb.rawQuery("SELECT TOTAL(" + KEY_DISTANCE + ") FROM " +
				DATABASE_TABLE_ENTRY_TIMED + " WHERE " + KEY_EXERCISEPARENT + " = "
				+ mExerciseRowId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Max Time
	public Cursor getMaxTime(long mExerciseId)
	{
		// The bare _id comes from the entry with the longest time.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", MAX(" + KEY_TIME + ") FROM " + DATABASE_TABLE_ENTRY_TIMED
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + mExerciseId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get total Time
	public Cursor getTotalTime(long mExerciseRowId)
	{
		// TOTAL gives 0.0 for an exercise without timed entries.
		Cursor mCursor = mdb.rawQuery("SELECT TOTAL(" + KEY_TIME + ") FROM " + DATABASE_TABLE_ENTRY_TIMED
				+ " WHERE " + KEY_EXERCISEPARENT + " = " + mExerciseRowId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get All Weight Entries For the specifik Exercises Between 2 Dates
	public Cursor getRoutineWeightEntries(long[] mExerciseRowIds, long minDate, long maxDate)
	{
		// Same OR-chain rule; a null array becomes exerciseParentRowId = 0. The date range is
		// inclusive on both ends.
		StringBuilder builder = new StringBuilder();
		String exercisesString;
		if(mExerciseRowIds != null)
		{
			for(int x = 0; x < mExerciseRowIds.length; x++)
			{
				if(x == 0)
				{
					builder.append(mExerciseRowIds[x]);
				}
				else
				{
					builder.append(" OR " + KEY_EXERCISEPARENT + " = " + mExerciseRowIds[x]);
				}
			}
			exercisesString = builder.toString();
		}
		else
		{
			exercisesString = "0";
		}
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exercisesString + ")" 
				+ " AND " + KEY_DATE + " >= " + minDate + " AND " + KEY_DATE + " <= " + maxDate , null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get All Timed Exericse Entries for given Exercises Between Two Dates
	public Cursor getRoutineTimedEntries(long[] timedExerciseIds, long minDate, long maxDate)
	{
		// Same OR-chain and inclusive range, over timed entries.
		StringBuilder builder = new StringBuilder();
		String exercisesString;
		if(timedExerciseIds != null)
		{
			for(int x = 0; x < timedExerciseIds.length; x++)
			{
				if(x == 0)
				{
					builder.append(timedExerciseIds[x]);
				}
				else
				{
					builder.append(" OR " + KEY_EXERCISEPARENT + " = " + timedExerciseIds[x]);
				}
			}
			exercisesString = builder.toString();
		}
		else
		{
			exercisesString = "0";
		}
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_ENTRY_TIMED
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exercisesString + ")" 
				+ " AND " + KEY_DATE + " >= " + minDate + " AND " + KEY_DATE + " <= " + maxDate , null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Sets For the Given Entries
	public Cursor getSetsForEntries(long[] entryRowIds)
	{
		// For entry ids {5, 6} the clause becomes entryTableId = 5 OR entryTableId = 6; null
		// becomes entryTableId = 0.
		StringBuilder builder = new StringBuilder();
		String entryRowsString;
		if(entryRowIds != null)
		{
			for(int x = 0; x < entryRowIds.length; x++)
			{
				if(x == 0)
				{
					builder.append(entryRowIds[x]);
				}
				else
				{
					builder.append(" OR " + KEY_ENTRYTABLEID + " = " + entryRowIds[x]);
				}
			}
			entryRowsString = builder.toString();
		}
		else
		{
			entryRowsString = "0";
		}
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_SETS +
				" WHERE " + KEY_ENTRYTABLEID + " = " + entryRowsString, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//Get Goal Parameters for 1 GoalId
	public Cursor getGoalParameters(long goalParentRowId)
	{
		// Every parameter row of one goal, in no set order.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_GOAL_PARAMETERS +
				" WHERE " + KEY_GOALPARENTID + " = " + goalParentRowId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get all Weight Exercises 
	public Cursor getWeightExercises()
	{
		// Compares the text type column with the int constant, which matches by text affinity;
		// results are sorted by name.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_EXERCISES +
				" WHERE " + KEY_TYPE + " = " + WEIGHT_EXERCISE 
				+ " ORDER BY " + KEY_EXERCISES + " ASC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get All Timed Exercises
	public Cursor getTimedExercises()
	{
		// Same filter using TIMED_EXERCISE.
		Cursor mCursor = mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_EXERCISES +
				" WHERE " + KEY_TYPE + " = " + TIMED_EXERCISE 
				+ " ORDER BY " + KEY_EXERCISES + " ASC", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get MaxTime for a Timed Exercise for a Datetime interval
	public Cursor getMaxTime(long mTimedExerciseRowId, long startDate, long endDate)
	{
		// Longest time within the inclusive range. The bare exerciseParentRowId is the filtered id
		// itself, or NULL when nothing matches.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_TIME + "), " + 
				KEY_EXERCISEPARENT +
				" FROM " + DATABASE_TABLE_ENTRY_TIMED + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mTimedExerciseRowId + ") AND " + KEY_DATE + " >= " + startDate +
				" AND " + KEY_DATE + " <= " + endDate, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get MinTime for a Timed exercise for a DateTime interval
	public Cursor getMinTime(long mTimedExerciseRowId, long startDate, long endDate)
	{
		// Shortest time within the inclusive range; NULL when no entry falls in it.
		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_TIME + ") FROM " + 
				DATABASE_TABLE_ENTRY_TIMED + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mTimedExerciseRowId + ") AND " + KEY_DATE + " >= " + startDate +
				" AND " + KEY_DATE + " <= " + endDate , null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//getMinTime for a timed exercise above a certain time
	public Cursor getMinTime(long mTimedExerciseRowId, long minimumTime)
	{
		// Smallest time strictly above minimumTime, with that entry's _id. Passing 0 skips entries
		// recorded with zero time.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", MIN(" + KEY_TIME + ") FROM " +
				DATABASE_TABLE_ENTRY_TIMED + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mTimedExerciseRowId + ") AND " + KEY_TIME + " > " + minimumTime, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Max Distance for a TimedEntry for a DateTime interval
	public Cursor getMaxDistance(long mTimedExerciseRowId, long startDate, long endDate)
	{
		// Longest distance within the inclusive range.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_DISTANCE + ") FROM " + 
				DATABASE_TABLE_ENTRY_TIMED + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mTimedExerciseRowId + ") AND " + KEY_DATE + " >= " + startDate +
				" AND " + KEY_DATE + " <= " + endDate , null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor getMaxResistance(long mTimedExerciseRowId, long startDate, long endDate)
	{
		// Highest resistance within the inclusive range; NULL values are ignored.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_RESISTANCE + ") FROM " + 
				DATABASE_TABLE_ENTRY_TIMED + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mTimedExerciseRowId + ") AND " + KEY_DATE + " >= " + startDate +
				" AND " + KEY_DATE + " <= " + endDate , null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Max Reistance a Column for a time Exercise
	public Cursor getMaxResistance(long mTimedExerciseRowId)
	{
		// The bare _id comes from the entry with the highest resistance.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", MAX(" + KEY_RESISTANCE + ") FROM " + 
				DATABASE_TABLE_ENTRY_TIMED + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mTimedExerciseRowId + ")" , null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Max Elevation For a timed Entry For a datetime interval
	public Cursor getMaxElevation(long mTimedExerciseRowId, long startDate, long endDate)
	{
		// Highest elevation within the inclusive range.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_ELEVATION + ") FROM " +
				DATABASE_TABLE_ENTRY_TIMED + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mTimedExerciseRowId + ") AND " + KEY_DATE + " >= " + startDate +
				" AND " + KEY_DATE + " <= " + endDate , null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//GET MautElevation A Column for a timeEntryExerciseTable
	public Cursor getMaxElevation(long mTimedExerciseRowId)
	{
		// The bare _id comes from the entry with the highest elevation.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ",  MAX(" + KEY_ELEVATION + ") FROM " +
				DATABASE_TABLE_ENTRY_TIMED + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mTimedExerciseRowId + ")", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Max Measurement for a Body Stat in a datetime interval
	public Cursor getMaxMeasurement(long mBodyStatRowId, long startDate, long endDate)
	{
		// Here the date bounds sit inside the same parentheses as the parent test; the result is
		// the largest measurement in the inclusive range.
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_BSTATMEASUREMENT + ") FROM " + 
				DATABASE_TABLE_BODYSTATSENTRY + " WHERE(" + KEY_BSTATPARENT + 
				" = " + mBodyStatRowId + " AND " + KEY_DATE + " >= " + startDate + " AND " +
				KEY_DATE + " <= " + endDate + ")", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get MinMeasuement for a Body stat in a datetime interval
	public Cursor getMinMeasurement(long mBodyStatRowId, long startDate, long endDate)
	{
		// Smallest measurement in the inclusive range; NULL when there are no entries in it.
		Cursor mCursor = mdb.rawQuery("SELECT MIN(" + KEY_BSTATMEASUREMENT + ") FROM " + 
				DATABASE_TABLE_BODYSTATSENTRY + " WHERE(" + KEY_BSTATPARENT + " = "
				+ mBodyStatRowId + ") AND " + KEY_DATE + " >= " + startDate +
				" AND " + KEY_DATE + " <= " + endDate, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Max eORM for an Exercise for a DateTime Interval
	public Cursor getMaxEorm(long mExerciseRowId, long startDate, long endDate)
	{
		// Unrounded highest estimate in the inclusive range, unlike the rounded getMaxEorm(long).
		Cursor mCursor = mdb.rawQuery("SELECT MAX(" + KEY_EORM + ") FROM " + 
				DATABASE_TABLE_ENTRY + " WHERE(" + KEY_EXERCISEPARENT + " = "
				+ mExerciseRowId + " AND " + KEY_DATE + " >= " + startDate +
				" AND " + KEY_DATE + " <= " + endDate + ")", null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Goal Completion Methods Where Goals Are Marked as complete
	//Set A Goal Completed
	public boolean setGoalCompleted(long goalId, long completionEntryId, long dateCompleted)
	{
		// Sets the flag to 1 together with the completing entry and date, in one update.
		ContentValues args = new ContentValues();
		args.put(KEY_COMPLETEDATE, dateCompleted);
		args.put(KEY_COMPLETIONENTRYID, completionEntryId);
		args.put(KEY_ISCOMPLETED, 1);

		return mdb.update(DATABASE_TABLE_GOALS, args, KEY_ROWID + "="
				+ goalId, null) > 0;
	}
	//Set A Goal InComplete
	public boolean setGoalInComplete(long goalId)
	{
		// Resets the date, flag and entry id to 0, so the goal no longer matches
		// getCompletedGoalsFromEntry for its old entry.
		ContentValues args = new ContentValues();
		args.put(KEY_COMPLETEDATE, 0);
		args.put(KEY_ISCOMPLETED, 0);
		args.put(KEY_COMPLETIONENTRYID, 0);

		return mdb.update(DATABASE_TABLE_GOALS, args, KEY_ROWID + "="
				+ goalId, null) > 0;
	}
	//Get the goals of a goal type assigned to a given item
	public Cursor getGoalsForItem(String goalType, long rowId) throws SQLException
	{
		// goalType is bound as a parameter while rowId is concatenated; both must match for a goal
		// to be returned.
		Cursor mCursor =
				mdb.rawQuery("SELECT * FROM " + DATABASE_TABLE_GOALS +
						" WHERE " + KEY_GOALTYPE + " = ?" +
						" AND " + KEY_ASSIGNMENT + " = " + rowId, new String[]{String.valueOf(goalType)});

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Any completed Goals for a given entryId
	public Cursor getCompletedGoalsByEntryId(long completionEntryId)
	{
		// No isCompleted test here, so a goal reset by setGoalInComplete matches only when
		// completionEntryId 0 is asked for.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", " + KEY_COMPLETIONENTRYID
				+ " FROM " + DATABASE_TABLE_GOALS + " WHERE " + KEY_COMPLETIONENTRYID + " = "
				+ completionEntryId, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get MaxWeight For Exercise including the entry id for the set that produced that weight
	public Cursor getMaxWeight(long exerciseParentId, int minReps)
	{
		// Heaviest set with at least minReps reps; the bare entryTableId comes from that set. For
		// minReps 5 and sets 100×8, 120×3 and 110×5 the result is 110 with the entry of that set.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ENTRYTABLEID + ", " + KEY_EXERCISEPARENT + ", " + 
				"MAX(" + KEY_WEIGHT + ") FROM "
				+ DATABASE_TABLE_SETS + " WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseParentId + " ) AND "
				+ KEY_REPS + " >= " + minReps, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get max reps for an exercise
	public Cursor getMaxReps(long exerciseParentId)
	{
		// Highest rep count for the exercise, with the entry of the set that holds it.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ENTRYTABLEID + ", " + KEY_EXERCISEPARENT + ", " + 
				"MAX(" + KEY_REPS + ") FROM "
				+ DATABASE_TABLE_SETS + " WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseParentId + " )" , null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//get Min Max Weight PR HISTORY After date
	public Cursor getMinMaxWeightPrHistoryAfter(long exerciseId, long minDate)
	{
		// Earliest max weight record strictly after minDate, with its _id; NULL columns when none
		// exists.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", MIN(" + KEY_DATE + ") FROM " 
				+ DATABASE_TABLE_MAX_WEIGHT_PR_TABLE + " WHERE (" + KEY_EXERCISEPARENT + " = " + 
				exerciseId + " ) AND " + KEY_DATE + " > " + minDate, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//Get MaxWeightHistory Before Max Date
	public Cursor getMaxMaxWeightPrHistoryBefore(long exerciseId, long maxDate)
	{
		// MAX(date) makes the bare _id and maxWeightPr come from the latest record strictly before
		// maxDate.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", " + KEY_MAXWEIGHTPR + ", MAX(" + KEY_DATE + ") "
				+ "FROM " + DATABASE_TABLE_MAX_WEIGHT_PR_TABLE 
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseId + " ) AND " + KEY_DATE + " < " + maxDate
				, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get MinSetVolumePrHistory after minDate
	public Cursor getMinSetVolumePrHistoryAfter(long exerciseId, long minDate)
	{
		// Earliest set-volume record strictly after minDate, with its _id.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", MIN(" + KEY_DATE + ") FROM " 
				+ DATABASE_TABLE_SET_VOLUME_PR_TABLE + " WHERE (" + KEY_EXERCISEPARENT + " = " + 
				exerciseId + " ) AND " + KEY_DATE + " > " + minDate, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//GetMaxSetVolumePrHistory
	public Cursor getMaxSetVolumePrHistoryBefore(long exerciseId, long maxDate)
	{
		// _id and setVolumePr come from the latest set-volume record strictly before maxDate.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", " + KEY_SETVOLUMEPR + ", MAX(" + KEY_DATE + ") "
				+ "FROM " + DATABASE_TABLE_SET_VOLUME_PR_TABLE 
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseId + " ) AND " + KEY_DATE + " < " + maxDate
				, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//Get Min Entry Volume Pr History after a min date
	public Cursor getMinEntryVolumePrHistoryAfter(long exerciseId, long minDate)
	{
		// Earliest entry-volume record strictly after minDate, with its _id.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", MIN(" + KEY_DATE + ") FROM " 
				+ DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE + " WHERE (" + KEY_EXERCISEPARENT + " = " + 
				exerciseId + " ) AND " + KEY_DATE + " > " + minDate, null);

		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	//GetMax Entry Volume Pr Before Max Date
	public Cursor getMaxEntryVolumePrHistoryBefore(long exerciseId, long maxDate)
	{
		// _id and entryVolumePr come from the latest entry-volume record strictly before maxDate;
		// NULL when none exists.
		Cursor mCursor = mdb.rawQuery("SELECT " + KEY_ROWID + ", " + KEY_ENTRYVOLUMEPR + ", MAX(" + KEY_DATE + ") "
				+ "FROM " + DATABASE_TABLE_ENTRY_VOLUME_PR_TABLE 
				+ " WHERE (" + KEY_EXERCISEPARENT + " = " + exerciseId + " ) AND " + KEY_DATE + " < " + maxDate
				, null);
		if(mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
