/*
 * Declares an empty type for timed-exercise stat entries, with no fields or methods.
 */
package com.CymeRex;

public class StatEntryExerciseTimed {

}
