package com.CymeRex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarPicker extends CymeRexActivity implements ViewSwitcher.ViewFactory {
	/****************** variables *******************/
	private Animation mInAnimationFuture, mOutAnimationFuture;
	private Animation mInAnimationPast, mOutAnimationPast;
	private ViewSwitcher monthSwitcher;
	private GestureDetector gestureDetector;
    private static final int SWIPE_MIN_DISTANCE = 10;
    private static final int SWIPE_MAX_OFF_PATH = 200;
	private GridCellAdapter adapter;
	//the calendar currently being used
	private GregorianCalendar mCalendar;
	private Dialog dialog;
	LayoutInflater inflater;
    private Context ctx;
    private int minHeight;
    private int currentMonthAndYear;
    private long datePicked;
	public static final String[] months = {
			"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"
	};
	//View
	private TextView txtCurrentMonth;
	private GridView calendarView;



	/** Show a calendar to pick a date with
	 * @param context
	 */
	public Dialog showCalendarPicker(Context context) {
		ctx = context;
		//clear the date
		datePicked = 0;
		//inflate the layout that makes up this dialog
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Converts 55 dp to pixels. For example, a density of 2.0 gives 110 px.
        minHeight = (int) (55 * scale);
        View layout = inflater.inflate(R.layout.calendar_picker_layout, null);
        View title = inflater.inflate(R.layout.calendar_picker_title, null);
		//create the builder to build the dialog
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
        mBuilder.setView(layout);
        mBuilder.setCustomTitle(title);
        dialog = mBuilder.create();
    	// Initialize calendar for current month
    	mCalendar = (GregorianCalendar) Calendar.getInstance();
		ImageView btnPrev = (ImageView) title.findViewById(R.id.prevMonth);
		ImageView btnNext = (ImageView) title.findViewById(R.id.nextMonth);
		monthSwitcher = (ViewSwitcher) layout.findViewById(R.id.monthSwitcher);
		// setFactory builds both GridView children of the switcher through makeView, so
		// getCurrentView below returns a grid.
		monthSwitcher.setFactory(this);
		calendarView = (GridView) monthSwitcher.getCurrentView();
		mInAnimationPast = AnimationUtils.loadAnimation(ctx, R.anim.slide_right_in);
		mOutAnimationPast = AnimationUtils.loadAnimation(ctx, R.anim.slide_right_out);
		mInAnimationFuture = AnimationUtils.loadAnimation(ctx, R.anim.slide_left_in);
		mOutAnimationFuture = AnimationUtils.loadAnimation(ctx, R.anim.slide_left_out);
       
        btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Points calendarView at the hidden view before switching, so the new month's
				// adapter lands on the view sliding in while the old month animates out.
				calendarView = (GridView) monthSwitcher.getNextView();
				// add turns the year over, so one month back from January becomes December of the
				// previous year, and keeps the day within the new month.
				mCalendar.add(GregorianCalendar.MONTH, -1);
				monthSwitcher.setInAnimation(mInAnimationPast);
				monthSwitcher.setOutAnimation(mOutAnimationPast);
				monthSwitcher.showNext();
				setGridCellAdapterToDate(mCalendar);
			}
		});
        
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView = (GridView) monthSwitcher.getNextView();
				mCalendar.add(GregorianCalendar.MONTH, 1);
				monthSwitcher.setInAnimation(mInAnimationFuture);
				monthSwitcher.setOutAnimation(mOutAnimationFuture);
				monthSwitcher.showNext();
				setGridCellAdapterToDate(mCalendar);
			}
		});
        
        txtCurrentMonth = (TextView) title.findViewById(R.id.currentMonth);
        txtCurrentMonth.setText(months[mCalendar.get(GregorianCalendar.MONTH)] + " " + mCalendar.get(GregorianCalendar.YEAR));        
        // year * 12 + month gives one number per month. December and the following January differ
        // by exactly 1.
        currentMonthAndYear = mCalendar.get(GregorianCalendar.YEAR) * 12 + mCalendar.get(GregorianCalendar.MONTH);
        
        //set the calendar to the current date
        setGridCellAdapterToDate(mCalendar);
        gestureDetector = new GestureDetector(ctx, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
    	layout.setOnTouchListener(gestureListener);
    	title.setOnTouchListener(gestureListener);
    	calendarView.setOnTouchListener(gestureListener);
        dialog.show();
        return dialog;
	}

	
	//get the time that is clicked on the calendar
	public long getDatePicked(){
		return datePicked;
	}
	
	//show the month of the given calendar in the title and the grid
	private void setGridCellAdapterToDate(GregorianCalendar mCal) {
		txtCurrentMonth.setText(months[mCal.get(GregorianCalendar.MONTH)] + " " + mCal.get(GregorianCalendar.YEAR));
		adapter = new GridCellAdapter(ctx, R.id.calendar_day_gridcell, mCal);
    	adapter.notifyDataSetChanged();
    	calendarView.setAdapter(adapter);
	}
	

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {            
	    return gestureDetector.onTouchEvent(event);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	          // Flings that drift more than 200 px vertically are not treated as month swipes.
	          // Both thresholds compare raw pixel coordinates, not dp.
	          if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	              return false;
	          // right to left swipe
	          if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
					calendarView = (GridView) monthSwitcher.getNextView();
					mCalendar.add(GregorianCalendar.MONTH, 1);
					monthSwitcher.setInAnimation(mInAnimationFuture);
					monthSwitcher.setOutAnimation(mOutAnimationFuture);
					monthSwitcher.showNext();
					setGridCellAdapterToDate(mCalendar);
	          }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
	              // left to right swipe
					calendarView = (GridView) monthSwitcher.getNextView();
					mCalendar.add(GregorianCalendar.MONTH, -1);
					monthSwitcher.setInAnimation(mInAnimationPast);
					monthSwitcher.setOutAnimation(mOutAnimationPast);
					monthSwitcher.showNext();
					setGridCellAdapterToDate(mCalendar);
	          }
	            return false;
	    }
	}
	
	@Override
	public View makeView() {
		GridView g = new GridView(ctx);
		g.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)); 
		g.setNumColumns(7);
		g.requestFocus();
        g.setOnTouchListener(gestureListener);
		return g;
	}
	
    
    View.OnTouchListener gestureListener;  
	
	
	
	/*************************  GridCell Adapter *************************/
	public class GridCellAdapter extends BaseAdapter {
    	private final List<String> list;
		private TextView gridcell;

		String theday;
		String themonth;
		String theyear;
		String[] dayInfo;
	    GregorianCalendar tempCal;
	    View row;
        
    	public GridCellAdapter(Context context, int textViewResourceId, GregorianCalendar mCal) {
    		super();
    		list = new ArrayList<String>();
			printMonth(mCal);
    	}


		/**
		 * The order matters because the grid fills left to right: weekday headers, the previous
		 * month's tail, this month, then the next month's head.
		 */
		private void printMonth(GregorianCalendar mCal) {
	
			addWeekDayHeaders();
			
			addLastMonthsDays(mCal);
			
			addCurrentMonthsDays(mCal);
			
			addNextMonthsDays(mCal);
		}
		
		private void addWeekDayHeaders(){
		    // Add in the days of the week.
		    list.add("Su-HEADER-na-na");
		    list.add("Mo-HEADER-na-na");
		    list.add("Tu-HEADER-na-na");
		    list.add("We-HEADER-na-na");
		    list.add("Th-HEADER-na-na");
		    list.add("Fr-HEADER-na-na");
		    list.add("Sa-HEADER-na-na");
		}
		
		private void addLastMonthsDays(GregorianCalendar mCal){
			//Setup the time for the month
		    tempCal = (GregorianCalendar) mCal.clone();
		    tempCal.set(GregorianCalendar.DAY_OF_MONTH, 1);
		    
		    //figure out the first day for the current month
		    int firstDayOfCurrentMonth = tempCal.get(GregorianCalendar.DAY_OF_WEEK);
		    
		    //Set prev month
		    if (mCal.get(GregorianCalendar.MONTH) == GregorianCalendar.JANUARY) {
		    	// The day was set to 1 above, so moving back a year and setting December cannot
		    	// roll into another month.
		    	tempCal.add(GregorianCalendar.YEAR, -1);
		    	tempCal.set(GregorianCalendar.MONTH, GregorianCalendar.DECEMBER);
		    }
		    else {
		    	tempCal.add(GregorianCalendar.MONTH, -1);
		    }
		    
		    //move to the day before the first leading day of the previous month
		    tempCal.set(GregorianCalendar.DAY_OF_MONTH, getDaysInMonth(tempCal) - firstDayOfCurrentMonth+1);
		    
		    //add the previous month's last days that lead into this month
		    for (int x = 1; x <= firstDayOfCurrentMonth-1; x++){
		    	// The two ints are added before the string concatenation starts, so the text is
		    	// the day plus x, not the digits joined.
		    	list.add(tempCal.get(GregorianCalendar.DAY_OF_MONTH) + x + "-DKGREY-" + tempCal.get(GregorianCalendar.MONTH) + "-" + tempCal.get(GregorianCalendar.YEAR));
		    }
		}
		
		private void addCurrentMonthsDays(GregorianCalendar mCal){
			//setup method level variable
		    tempCal = (GregorianCalendar) mCal.clone();
		    int tempCurrentMonthYear = mCal.get(GregorianCalendar.YEAR) * 12 + mCal.get(GregorianCalendar.MONTH);
		    // today's day: the calendar's own day may have been cut short in a shorter month
		    int currentDay = Calendar.getInstance().get(GregorianCalendar.DAY_OF_MONTH);
			
			//setup the variables
			int daysInMonth = getDaysInMonth(mCal);
			
			//set the time to the first day of month
		    tempCal.set(GregorianCalendar.DAY_OF_MONTH, 1);

	        // Add every day of the month, marking the current day
	        for (int i = 1; i <= daysInMonth; i++) {
	        	// currentMonthAndYear is fixed when the dialog opens, so today's marker appears
	        	// only in that month, also after navigating away and back.
	        	if (i == currentDay && tempCurrentMonthYear == currentMonthAndYear) {
	        		// This entry stores the month as a name, not a number. When it is clicked,
	        		// parsing fails and the catch in the click handler supplies the date.
	        		list.add(i + "-BLACK-" + months[mCal.get(GregorianCalendar.MONTH)] + "-" + mCal.get(GregorianCalendar.YEAR));
	        	}
	        	else {
	        		list.add(i + "-WHITE-" + tempCal.get(GregorianCalendar.MONTH) + "-" + tempCal.get(GregorianCalendar.YEAR));
	        	}
	        }
		}
		
	    private void addNextMonthsDays(GregorianCalendar mCal){
			
		    //set the current months last date
		    tempCal = (GregorianCalendar) mCal.clone();
		    tempCal.set(GregorianCalendar.DAY_OF_MONTH, getDaysInMonth(mCal));
		    int lastDayOfCurrentMonth = tempCal.get(GregorianCalendar.DAY_OF_WEEK);
		    
		    //set the next month
		    if (mCal.get(GregorianCalendar.MONTH) == GregorianCalendar.DECEMBER) {
		    	tempCal.set(GregorianCalendar.YEAR, mCal.get(GregorianCalendar.YEAR)+1);
		    	tempCal.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
		    }
		    else {
		    	tempCal.set(GregorianCalendar.MONTH, mCal.get(GregorianCalendar.MONTH)+1);
		    }
		    // The day is set to 1 right after the month change and before any get, so the new
		    // month resolves to its first day instead of overflowing from the old last day.
		    tempCal.set(GregorianCalendar.DAY_OF_MONTH, 1);
		    
		    // Fills up to Saturday. A month ending on Thursday (5) gets 2 trailing days, 1 and 2,
		    // and one ending on Saturday gets none. With the 7 headers and the leading days, the
		    // list length stays a multiple of the 7 columns.
		    for (int x = 0; x < 7 - lastDayOfCurrentMonth; x++){
		    	list.add(tempCal.get(GregorianCalendar.DAY_OF_MONTH) + x + "-DKGREY-" + tempCal.get(GregorianCalendar.MONTH) + "-" + tempCal.get(GregorianCalendar.YEAR));
		    }
		}
		
        /**
         * Given the calendar for the view, returns the number of days
         * in that month (28, 29, 30, 31)
         * 
         * @param mCal
         * @return number of days in the current view month
         */
        private int getDaysInMonth(GregorianCalendar mCal) {
        	int daysCalculated = 0;
        	switch (mCal.get(GregorianCalendar.MONTH)) {
	        	
	        	//January March May July Aug Oct Dec
	            case GregorianCalendar.JANUARY:
	            case GregorianCalendar.MARCH:
	            case GregorianCalendar.MAY:
	            case GregorianCalendar.JULY:
	            case GregorianCalendar.AUGUST:
	            case GregorianCalendar.OCTOBER:
	            case GregorianCalendar.DECEMBER: daysCalculated = 31;
	            	break;
	            //February
	            case GregorianCalendar.FEBRUARY:
	            	GregorianCalendar mGregCal = new GregorianCalendar();
	            	// isLeapYear depends only on its argument; the new calendar only serves to
	            	// call it.
	            	if (mGregCal.isLeapYear(mCal.get(GregorianCalendar.YEAR))) {
	            		daysCalculated = 29;
	            	}
	            	else {
	            		daysCalculated = 28;
	            	}
	            	break;
	            //April June Sept Nov
	            case GregorianCalendar.APRIL:
	            case GregorianCalendar.JUNE:
	            case GregorianCalendar.SEPTEMBER:
	            case GregorianCalendar.NOVEMBER:
	            	daysCalculated = 30;
	            	break;
	            //Default set to 31
	            default: daysCalculated = 31;
        	}
        	
        	//Return
            return daysCalculated;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
    	public View getView(int position, View convertView, ViewGroup parent) {
			//Get the parent view
			row = inflater.inflate(R.layout.calendar_day_gridcell, parent, false);
			row.setOnTouchListener(gestureListener);
	        gridcell = (TextView) row.findViewById(R.id.calendar_day_gridcell);
	        gridcell.setOnTouchListener(gestureListener);
	        gridcell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] dayMonthYear = ((String) view.getTag()).split("-");
					try {
						Calendar rCal = Calendar.getInstance();
						// Tags hold Calendar's 0-based month. set keeps the time of day from
						// getInstance.
						rCal.set(Integer.parseInt(dayMonthYear[2]), Integer.parseInt(dayMonthYear[1]), Integer.parseInt(dayMonthYear[0]));
						datePicked = rCal.getTimeInMillis();
					} catch (Exception e) {
						// Reached for the current-day cell, whose month is a name. mCalendar holds
						// the shown month and year; the day comes from the tag.
						Calendar tCal = (Calendar) mCalendar.clone();
						tCal.set(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(dayMonthYear[0]));
						datePicked = tCal.getTimeInMillis();
					}
					// Replaces a zero or negative result with the current time.
					if (datePicked < 1){
						datePicked = Calendar.getInstance().getTimeInMillis();
					}
					dialog.cancel();
				}
			});
	        
	        //add the text
			dayInfo = list.get(position).split("-");
	        theday = dayInfo[0];
	        themonth = dayInfo[2];
	        theyear = dayInfo[3];
	        gridcell.setText(theday);
	        // The state is dropped from the tag, so the click handler reads day, month and year at
	        // indices 0, 1 and 2.
	        gridcell.setTag(theday + "-" + themonth + "-" + theyear);
	        gridcell.setBackgroundColor(ctx.getResources().getColor(R.color.red));
	        
	        /**
	         * Set different cell states of the cell
	         * 
	         * Week Day Header
	         * Dark Grey (leading days)
	         * White (current month days)
	         * Black (current day)
	         */
	        if (dayInfo[1].equals("HEADER")) {
	        	gridcell.setBackgroundColor(ctx.getResources().getColor(R.color.light_grey));
	        	gridcell.setOnClickListener(null);
	        	// Header cells are exempt from the 55 dp minimum height that day cells get.
	        	gridcell.setMinHeight(0);
	        }
	        else if (dayInfo[1].equals("DKGREY")) {
	        	gridcell.setTextColor(Color.DKGRAY);
	        	gridcell.setBackgroundColor(ctx.getResources().getColor(R.color.red));
	        	gridcell.setMinHeight(minHeight);
	        }
	        else if (dayInfo[1].equals("WHITE")) {
	        	gridcell.setTextColor(Color.WHITE);
	        	gridcell.setBackgroundColor(ctx.getResources().getColor(R.color.red));
	        	gridcell.setMinHeight(minHeight);
	        }
	        else if (dayInfo[1].equals("BLACK")) {
	        	gridcell.setTextColor(Color.BLACK);
	        	gridcell.setBackgroundColor(ctx.getResources().getColor(R.color.red));
	        	gridcell.setMinHeight(minHeight);
	        }
	        
   	
			//Return the view
			return row;
	
		}
    }
}
