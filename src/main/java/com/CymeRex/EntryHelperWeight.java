/*
 * Runs the set-logging screen for one weight exercise. It has a list of the exercise's sets and a
 * sets panel with reps and weight fields, plus three tap-to-pick lists for reps, whole weight and
 * quarter fractions. All of it reads and writes the sets list of mExerciseEntryWeight, using
 * currentlySelectedSet as the index of the set being edited. The caller assigns setsLayout, then
 * calls setSetLayout, which fills the fields, builds the sets list and wires the pickers. Picker
 * taps change the text fields and stored weight parts, not the set; setSetSelected copies the
 * fields into the current set before switching.
 */
package com.CymeRex;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class EntryHelperWeight extends EntryHelper {

  /**
   * Its item clicks go to the same listener as setsList.
   */
  public ListView entryList;
  private boolean isSetLogging = false;
  private AdapterView.OnItemClickListener mItemClickListener;
  private ExerciseEntryWeight mExerciseEntryWeight;
  /**
   * Index into getSetsList(), starting at 0; every use calls get with it, so it must stay within
   * that list.
   */
  private int currentlySelectedSet;

  // Set Entry Layout Items
  public View setsLayout;
  public ListView setsList;
  public TextView txtExerciseName;
  public EditText eTxtReps;
  public EditText eTxtWeight;
  /**
   * The fractional suffix including its dot, such as ".25", or empty; a whole-weight pick appends
   * it.
   */
  public String weightDecimalString;
  /**
   * Whole part of the weight as text, kept so a fraction pick can rebuild the full value.
   */
  private String weightString;

  public EntryHelperWeight(Context ctx, LayoutInflater mInflater, View.OnClickListener mClickListener,
      AdapterView.OnItemClickListener mItemClickListener, ExerciseEntryWeight mExerciseEntryWeight,
      ListView entryList) {
    super(ctx, mInflater, mClickListener);
    this.mItemClickListener = mItemClickListener;
    this.mExerciseEntryWeight = mExerciseEntryWeight;
    this.entryList = entryList;
    // Wiring happens in the constructor, so entryList must be non-null when passed in.
    setEntryList();
  }

  /**
   * setsLayout must already be assigned, since every view below is looked up inside it.
   */
  public void setSetLayout() {
    // setup name field
    txtExerciseName = (TextView) setsLayout.findViewById(R.id.exerciseNameSets);
    TextView txtWeightLabel = (TextView) setsLayout.findViewById(R.id.weightLabel);
    Button btnBackToEntry = (Button) setsLayout.findViewById(R.id.backToEntry);
    Button btnApplyToAll = (Button) setsLayout.findViewById(R.id.applyToAll);

    txtExerciseName.setText(mExerciseEntryWeight.getExerciseName());
    txtWeightLabel.setText("Weight (" + SelectedPreferences.getUserWeightUnitPreference(ctx) + ")");
    txtExerciseName.setOnClickListener(mClickListener);
    btnApplyToAll.setOnClickListener(mClickListener);
    btnBackToEntry.setOnClickListener(mClickListener);

    // setup rep and weight enter box
    eTxtReps = (EditText) setsLayout.findViewById(R.id.repsField);
    eTxtWeight = (EditText) setsLayout.findViewById(R.id.weightField);
    // show reps and weight of the selected set
    eTxtReps.setText("" + mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).getReps());
    // Both fields are filled before setRepWeightSelectors, which parses them to position the
    // pickers.
    eTxtWeight.setText("" + mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).getWeight());

    // get decimal part of weight
    int weightDecimal = 0;
    // Takes the digits after the dot in the weight's text: "62.5" gives 5, "62.25" gives 25 and
    // "62.0" gives 0. Text without a dot has no second piece, so the exception is caught and the
    // value stays 0.
    try {
      weightDecimal = Integer
          .parseInt(("" + mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).getWeight())
              .split("\\.")[1]);
    } catch (Exception e) {
    }

    // setup set sets list view
    setSetList();

    setRepWeightSelectors(weightDecimal);

  }

  /**
   * eTxtReps must hold a whole number and eTxtWeight a number, or the parsing below throws.
   */
  public void setRepWeightSelectors(int weightDecimal) {// setup rep and weight selector boxes
    final ListView repsSelector = (ListView) setsLayout.findViewById(R.id.repsList);
    final ListView weightSelector = (ListView) setsLayout.findViewById(R.id.weightList);
    final ListView weightDecimalSelector = (ListView) setsLayout.findViewById(R.id.weightDecimalList);

    // Position p shows p + 1, so reps run from 1 to 50 and whole weights below run from 1 to 1000.
    final String[] repsSelectorArray = new String[50];
    for (int x = 0; x < 50; x++) {
      repsSelectorArray[x] = "" + (x + 1);
    }

    final String[] weightSelectorArray = new String[1000];
    for (int x = 0; x < 1000; x++) {
      weightSelectorArray[x] = "" + (x + 1);
    }

    final String[] weightDecimalSelectorArray = new String[] { ".0", ".25", ".5", ".75" };

    repsSelector.setAdapter(new ArrayAdapter<String>(ctx, R.layout.row_selector, R.id.num, repsSelectorArray));

    weightSelector.setAdapter(new ArrayAdapter<String>(ctx, R.layout.row_selector, R.id.num, weightSelectorArray));

    weightDecimalSelector.setAdapter(new ArrayAdapter<String>(ctx, R.layout.row_selector, R.id.num,
        weightDecimalSelectorArray));

    // initial value
    int currentReps = Integer.parseInt(eTxtReps.getText().toString());
    float currentWeight = Float.parseFloat(eTxtWeight.getText().toString());

    // set initial list position
    if (currentReps < 51) {
      // A value r sits at position r - 1, so selecting r - 2 targets the row before it: 10 reps
      // selects position 8, which shows "9". Values above 50 leave the picker where it is.
      repsSelector.setSelection(currentReps - 2);
    }

    if ((int) currentWeight < 1001) {
      // The same offset applies to weight: 80.5 is cast to 80 and selects position 78, which shows
      // "79".
      weightSelector.setSelection((int) (currentWeight - 2));
    }

    // set decimal selection
    switch (weightDecimal) {
    // Maps the fraction digits to a picker row: 25 to ".25", 5 or 50 to ".5", 75 to ".75", and
    // anything else to ".0".
    case 25:
      weightDecimalSelector.setSelection(1);
      break;
    case 5:
    case 50:
      weightDecimalSelector.setSelection(2);
      break;
    case 75:
      weightDecimalSelector.setSelection(3);
      break;
    default:
      weightDecimalSelector.setSelection(0);
      break;
    }

    // setup weight variables
    weightString = "" + (int) currentWeight;
    // For "80.5", weightString keeps "80" and the suffix becomes ".5"; text without a dot leaves
    // the suffix empty.
    String currentWeightText = eTxtWeight.getText().toString();
    weightDecimalString = currentWeightText.contains(".") ? currentWeightText.substring(currentWeightText.indexOf('.')) : "";

    repsSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        eTxtReps.setText(repsSelectorArray[position]);
      }
    });

    weightSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the current fraction: with ".5" stored, picking "81" writes "81.5".
        weightString = "" + weightSelectorArray[position];
        eTxtWeight.setText(weightString + weightDecimalString);
      }
    });

    weightDecimalSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the current whole part: with "80" stored, picking ".25" writes "80.25", and ".0"
        // writes "80.0".
        weightDecimalString = weightDecimalSelectorArray[position];
        eTxtWeight.setText(weightString + weightDecimalString);
      }
    });
  }

  public void setEntryList() {
    entryList.setOnItemClickListener(mItemClickListener);
    entryList.setDivider(null);
  }

  /**
   * Builds a new adapter over the same sets list on each call, so calling it again redraws the
   * rows; showArrows is passed through unchanged.
   */
  public void populateEntryList(boolean showArrows) {
    entryList.setAdapter(new ExercisesSetArrayAdapter(ctx, R.layout.exercises_row_sets,
        mExerciseEntryWeight.getSetsList(), mInflater, mClickListener, showArrows));
  }

  public void setSetList() {
    // The header and footer are added before populateSetsList sets the adapter, an order older
    // Android releases require. Because the header is position 0, positions this list reports are
    // one above the set's index.
    setsList = (ListView) setsLayout.findViewById(R.id.setsList);

    TextView setsListHeader = new TextView(ctx);
    setsListHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
        AbsListView.LayoutParams.WRAP_CONTENT));
    setsListHeader.setText("Sets");
    setsListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    setsListHeader.setGravity(Gravity.CENTER_HORIZONTAL);

    setsList.addHeaderView(setsListHeader);

    View setsListFooter = mInflater.inflate(R.layout.exercises_log_set_sets_footer, null);
    setsList.addFooterView(setsListFooter);

    Button btnAddSet = (Button) setsListFooter.findViewById(R.id.addSetButtonSets);
    // The footer's add-set button goes to the shared click listener.
    btnAddSet.setOnClickListener(mClickListener);

    populateSetsList();
    // Shares the item listener with entryList, so that listener must tell the two lists apart by
    // the parent view.
    setsList.setOnItemClickListener(mItemClickListener);
  }

  public void populateSetsList() {
    setsList.setAdapter(new ExercisesSetsViewSetAdapter(ctx, 0, mExerciseEntryWeight.getSetsList(), mInflater));
  }

  /**
   * Order matters. Edits are saved into the old set before the index moves, then the fields are
   * reloaded from the new set. Empty fields, and a weight of a lone ".", are saved as 0.
   */
  public void setSetSelected(int position) {
    // The old set is unflagged and saved under the old index; moving the index first would write
    // these edits into the new set.
    mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).setIsSelected(false);

    // save the reps and weight values of the current set
    if (eTxtReps.getText().length() > 0) {
      mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet())
          .setReps(Integer.parseInt(eTxtReps.getText().toString()));
    } else {
      mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).setReps(0);
    }

    // A lone "." passes the length test, but Float.parseFloat would throw on it, so it is saved as
    // 0 like an empty field.
    if (eTxtWeight.getText().length() > 0 && !".".equals(eTxtWeight.getText().toString())) {
      mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet())
          .setWeight(Float.parseFloat(eTxtWeight.getText().toString()));
    } else {
      mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).setWeight(0);
    }

    // From here on, every access goes to the newly chosen set, and rebuilding the list picks up
    // the changed flags.
    setCurrentlySelectedSet(position);
    mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).setIsSelected(true);
    populateSetsList();

    // set weight and reps for selected set
    eTxtReps.setText("" + mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).getReps());
    // The new set's values replace the field text. Its fraction is read as in setSetLayout, and
    // setRepWeightSelectors then repositions the pickers and resets weightString and
    // weightDecimalString.
    eTxtWeight.setText("" + mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).getWeight());

    // get decimal part of weight
    int weightDecimal = 0;
    try {
      weightDecimal = Integer
          .parseInt(("" + mExerciseEntryWeight.getSetsList().get(getCurrentlySelectedSet()).getWeight())
              .split("\\.")[1]);
    } catch (Exception e) {
    }

    // update rep and weight selectors
    setRepWeightSelectors(weightDecimal);
  }

  public boolean isSetLogging() {
    return isSetLogging;
  }

  public void setSetLogging(boolean isSetLogging) {
    this.isSetLogging = isSetLogging;
  }

  public int getCurrentlySelectedSet() {
    return currentlySelectedSet;
  }

  /**
   * Changes the index alone; the isSelected flags are updated by setSetSelected, not here.
   */
  public void setCurrentlySelectedSet(int currentlySelectedSet) {
    this.currentlySelectedSet = currentlySelectedSet;
  }

  public ExerciseEntryWeight getExerciseEntryWeight() {
    return mExerciseEntryWeight;
  }

  /**
   * Existing adapters keep the previous entry's sets list until populateEntryList or
   * populateSetsList runs again, and the fields are not reloaded.
   */
  public void setExerciseEntryWeight(ExerciseEntryWeight mExerciseEntryWeight) {
    this.mExerciseEntryWeight = mExerciseEntryWeight;
  }

}
