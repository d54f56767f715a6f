/*
 * Formats calendar dates and elapsed durations as display text, and computes day-aligned
 * millisecond ranges. Each date method loads a Calendar and takes the weekday name from weekDays
 * with DAY_OF_WEEK minus one. It then joins day, month and year with hyphens in the order set by
 * the preference "us", "international" or "asian", and either writes the text to a TextView or
 * returns it. The duration methods split milliseconds into zero-padded hour, minute and second
 * fields, and one overload turns those fields back into milliseconds.
 */
package com.CymeRex;

import android.widget.TextView;

import java.util.Calendar;

public class DateTimeUtil {
  /**
   * Sunday comes first because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
   * that value minus one indexes this array.
   */
  public static final String[] weekDays = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
      "Friday", "Saturday" };

  /**
   * Uses the device's current local date. Calendar months start at 0, hence month + 1; no field is
   * zero-padded and the text ends with a space. For MONTH 0 and day 9, "us" shows 1-9-year and
   * "international" shows 9-1-year after the weekday. An unrecognized preference leaves the view's
   * text unchanged.
   */
  public static void displayTodaysDate(TextView dateTextView, String userDateFormatPreference) {
    Calendar mCalender = Calendar.getInstance();
    int year = mCalender.get(Calendar.YEAR);
    int month = mCalender.get(Calendar.MONTH);
    int day = mCalender.get(Calendar.DAY_OF_MONTH);

    // The "us" test stands apart from the international/asian chain, but the three literals
    // differ, so at most one setText runs.
    if (userDateFormatPreference.equals("us")) {
      dateTextView.setText((weekDays[mCalender.get(Calendar.DAY_OF_WEEK) - 1] + " ") + (month + 1) + "-"
          + day + "-" + year + " ");
    }

    if (userDateFormatPreference.equals("international")) {
      dateTextView.setText((weekDays[mCalender.get(Calendar.DAY_OF_WEEK) - 1] + " ") + day + "-"
          + (month + 1) + "-" + year + " ");
    } else if (userDateFormatPreference.equals("asian")) {
      dateTextView.setText((weekDays[mCalender.get(Calendar.DAY_OF_WEEK) - 1] + " ") + year + "-"
          + (month + 1) + "-" + day + " ");
    }

  }

  /**
   * Any value below 1, including 0, clears the view. Unlike displayTodaysDate, no trailing space
   * is added, and an unrecognized preference leaves the text unchanged.
   */
  public static void displayDateFromMillis(TextView dateTextView, long dateInMillis, String userDatePreference) {
    if (dateInMillis < 1) {
      dateTextView.setText("");
    }

    else {
      Calendar mCalendar = Calendar.getInstance();
      mCalendar.setTimeInMillis(dateInMillis);

      if (userDatePreference.equals("us")) {
        dateTextView.setText(weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH) + "-"
            + mCalendar.get(Calendar.YEAR));
      }

      if (userDatePreference.equals("international")) {
        dateTextView.setText(weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + mCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-"
            + mCalendar.get(Calendar.YEAR));
      }

      else if (userDatePreference.equals("asian")) {
        dateTextView.setText(weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-"
            + mCalendar.get(Calendar.DAY_OF_MONTH));
      }
    }

  }

  /**
   * Returns a single space for values below 1, and null when the preference is none of the three
   * known strings, so callers must handle null.
   */
  public static String getDateFromMillis(long dateInMillis, String userDatePreference) {
    if (dateInMillis < 1) {
      return " ";
    } else {
      Calendar mCalendar = Calendar.getInstance();
      mCalendar.setTimeInMillis(dateInMillis);

      if (userDatePreference.equals("us")) {
        return weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH) + "-"
            + mCalendar.get(Calendar.YEAR);
      }

      if (userDatePreference.equals("international")) {
        return weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + mCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-"
            + mCalendar.get(Calendar.YEAR);
      }

      else if (userDatePreference.equals("asian")) {
        return weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1)
            + "-" + mCalendar.get(Calendar.DAY_OF_MONTH);
      }
    }
    return null;
  }

  /**
   * The value is cast to long after the below-1 check, dropping any fraction, so 1500.9 formats as
   * 1500 would; 0.5 still returns a single space.
   */
  public static String getDateFromMillis(double dateInMillis, String userDatePreference) {
    if (dateInMillis < 1) {
      return " ";
    } else {
      Calendar mCalendar = Calendar.getInstance();
      mCalendar.setTimeInMillis((long) dateInMillis);

      if (userDatePreference.equals("us")) {
        return weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH) + "-"
            + mCalendar.get(Calendar.YEAR);
      }

      if (userDatePreference.equals("international")) {
        return weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + mCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-"
            + mCalendar.get(Calendar.YEAR);
      }

      else if (userDatePreference.equals("asian")) {
        return weekDays[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
            + mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-"
            + mCalendar.get(Calendar.DAY_OF_MONTH);
      }
    }
    return null;
  }

  /**
   * month is 0-based as in Calendar, hence the +1 when printed; tempCal only finds the weekday,
   * and the printed numbers come straight from the arguments.
   */
  public static void updateDate(String userDateFormatPreference, TextView date, int year, int month,
      int day) {
    Calendar tempCal = Calendar.getInstance();
    tempCal.set(year, month, day);

    if (userDateFormatPreference.equals("us")) {
      date.setText((weekDays[tempCal.get(Calendar.DAY_OF_WEEK) - 1] + " ") + (month + 1) + "-" + day
          + "-" + year + " ");
    }

    if (userDateFormatPreference.equals("international")) {
      date.setText((weekDays[tempCal.get(Calendar.DAY_OF_WEEK) - 1] + " ") + day + "-"
          + (month + 1) + "-" + year + " ");
    } else if (userDateFormatPreference.equals("asian")) {
      date.setText((weekDays[tempCal.get(Calendar.DAY_OF_WEEK) - 1] + " ") + year + "-"
          + (month + 1) + "-" + day + " ");
    }
  }

  /**
   * Formats a duration as HH:MM:SS. For 3,725,000 ms, 1 hour leaves 125,000 ms, which is 2
   * minutes, leaving 5,000 ms or 5 seconds, so the result is "01:02:05". Hours do not wrap at 24
   * (90,000,000 ms gives "25:00:00"), and milliseconds below a second are dropped. Any negative
   * input yields "00:00:00", since each quotient is then zero or less.
   */
  public static String getTimeConverted(long millis) {
    String hours;
    String minutes;
    String seconds;

    // Each field follows one rule: zero or less becomes "00", 1 to 9 gets a leading zero, and
    // larger values print as they are.
    if ((millis / (1000 * 60 * 60)) > 0) {
      hours = "" + (millis / (1000 * 60 * 60));

      if (Integer.parseInt(hours) < 10) {
        hours = "0" + (millis / (1000 * 60 * 60));
      }
    } else {
      hours = "00";
    }

    if (((millis % (1000 * 60 * 60)) / (1000 * 60)) > 0) {
      minutes = "" + (millis % (1000 * 60 * 60)) / (1000 * 60);

      if (Integer.parseInt(minutes) < 10) {
        minutes = "0" + (millis % (1000 * 60 * 60)) / (1000 * 60);
      }

    } else {
      minutes = "00";
    }

    if ((((millis % (1000 * 60 * 60)) % (1000 * 60)) / (1000)) > 0) {
      seconds = ("" + ((millis % (1000 * 60 * 60)) % (1000 * 60)) / (1000));
      if (Integer.parseInt(seconds) < 10) {
        seconds = "0" + ((millis % (1000 * 60 * 60)) % (1000 * 60)) / (1000);
      }
    } else {
      seconds = "00";
    }

    return hours + ":" + minutes + ":" + seconds;
  }

  /**
   * Double overload of the same format. Each field is cast to a whole number, as in the long overload.
   */
  public static String getTimeConverted(double millis) {
    String hours;
    String minutes;
    String seconds;

    // Every test here compares a fractional quotient, so 999.5 ms passes the seconds test (0.9995
    // > 0), yet casts to 0 and still prints "00:00:00".
    if (((millis / (1000 * 60 * 60))) > 0) {
      hours = "" + (int) (millis / (1000 * 60 * 60));
      if (Float.parseFloat(hours) < 10) {
        hours = "0" + (int) (millis / (1000 * 60 * 60));
      }
    } else {
      hours = "00";
    }

    if (((millis % (1000 * 60 * 60)) / (1000 * 60)) > 0) {
      minutes = "" + (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
      if (Float.parseFloat(minutes) < 10) {
        minutes = "0" + ((int) (millis % (1000 * 60 * 60)) / (1000 * 60));
      }
    } else {
      minutes = "00";
    }

    if ((((millis % (1000 * 60 * 60)) % (1000 * 60)) / (1000)) > 0) {
      seconds = ("" + (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / (1000)));
      if ((int) Float.parseFloat(seconds) < 10) {
        seconds = "0" + ((int) ((millis % (1000 * 60 * 60)) % (1000 * 60)) / (1000));
      }
    } else {
      seconds = "00";
    }

    return hours + ":" + minutes + ":" + seconds;
  }

  /**
   * Inverse of getTimeConverted(long) for whole seconds: 1 hour, 2 minutes and 5 seconds give
   * 3,725,000 ms.
   */
  public static long getTimeConverted(int hours, int minutes, int seconds) {
    long timeInMillis = (hours * (1000L * 60 * 60)) + (minutes * (1000 * 60)) + (seconds * 1000);
    return timeInMillis;
  }

  /**
   * Splits and pads exactly as getTimeConverted(long) does but returns the three strings
   * separately, so 3,725,000 ms gives "01", "02" and "05".
   */
  public static TimeFields getTimeFields(long timeInMillis) {
    String hours;
    String minutes;
    String seconds;

    if ((timeInMillis / (1000 * 60 * 60)) > 0) {
      hours = "" + (timeInMillis / (1000 * 60 * 60));

      if (Integer.parseInt(hours) < 10) {
        hours = "0" + (timeInMillis / (1000 * 60 * 60));
      }
    } else {
      hours = "00";
    }

    if (((timeInMillis % (1000 * 60 * 60)) / (1000 * 60)) > 0) {
      minutes = "" + (timeInMillis % (1000 * 60 * 60)) / (1000 * 60);

      if (Integer.parseInt(minutes) < 10) {
        minutes = "0" + (timeInMillis % (1000 * 60 * 60)) / (1000 * 60);
      }

    } else {
      minutes = "00";
    }

    if ((((timeInMillis % (1000 * 60 * 60)) % (1000 * 60)) / (1000)) > 0) {
      seconds = ("" + ((timeInMillis % (1000 * 60 * 60)) % (1000 * 60)) / (1000));
      if (Integer.parseInt(seconds) < 10) {
        seconds = "0" + ((timeInMillis % (1000 * 60 * 60)) % (1000 * 60)) / (1000);
      }
    } else {
      seconds = "00";
    }

    TimeFields mFields = new TimeFields();
    mFields.hours = hours;
    mFields.minutes = minutes;
    mFields.seconds = seconds;
    return mFields;

  }

  /**
   * Result holder for getTimeFields; its fields have package access, so code outside com.CymeRex
   * cannot read them.
   */
  public static class TimeFields {
    String hours;
    String minutes;
    String seconds;
  }
  
  /**
   * Returns {start, end} in millis, where end is the local midnight after the day containing date.
   * Start is the local midnight numberOfDays days before end, so 7 spans that day and the six
   * before it.
   */
  public static long[] getDateRange(long date, int numberOfDays)
  {
    long[] dateRange = new long[2];
    
    Calendar mCalendar = Calendar.getInstance();
    mCalendar.setTimeInMillis(date);
    
    int year = mCalendar.get(Calendar.YEAR);
    int month = mCalendar.get(Calendar.MONTH);
    int day = mCalendar.get(Calendar.DAY_OF_MONTH);
    
    Calendar mCalendar1 = Calendar.getInstance();
    // set(year, month, day) keeps the clock time copied from getInstance, so the following lines
    // zero each time field to reach local midnight.
    mCalendar1.set(year, month, day);
    mCalendar1.set(Calendar.MILLISECOND, 0);
    mCalendar1.set(Calendar.SECOND, 0);
    mCalendar1.set(Calendar.MINUTE, 0);
    mCalendar1.set(Calendar.HOUR_OF_DAY, 0);
        
    //add a day to get the end date (not included).
    mCalendar1.add(Calendar.DAY_OF_MONTH, 1);
    // Calendar.add carries into the next month or year, so a date on the last day of a month ends
    // at midnight on the first of the next.
    dateRange[1] = mCalendar1.getTimeInMillis();
    //go back the number of days to get the start date
    mCalendar1.add(Calendar.DAY_OF_MONTH, -numberOfDays);
    // With 7, end is the midnight after day D and start is the midnight beginning D minus 6; a
    // numberOfDays of 0 makes start equal end, an empty range.
    dateRange[0] = mCalendar1.getTimeInMillis();
    
    return dateRange;
  }
  
  
}
