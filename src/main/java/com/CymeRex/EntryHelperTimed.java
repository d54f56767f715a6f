/*
 * Adds nothing to EntryHelper; its constructor passes the context, inflater and click listener
 * straight up.
 */
package com.CymeRex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class EntryHelperTimed extends EntryHelper {


  public EntryHelperTimed(Context ctx, LayoutInflater mInflater, View.OnClickListener mClickListener) {
    super(ctx, mInflater, mClickListener);
  }



}
