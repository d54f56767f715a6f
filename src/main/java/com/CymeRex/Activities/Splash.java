/*
 * Shows the splash layout while a background thread waits about 2.4 seconds, then closes the
 * splash and opens Dashboard. The database helper is opened in onCreate and closed in onDestroy.
 */
package com.CymeRex.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.CymeRex.Dbadapter;
import com.CymeRex.R;

public class Splash extends Activity {
	// Set the duration of the splash screen
    protected boolean _active = true;
    protected int _splashTime = 2400; // time to display the splash screen in ms
    final Context ctx = this;

    final Dbadapter mDbHelper = new Dbadapter(ctx);
            
//----------------------------------------------------------------------
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
      
        mDbHelper.open();
             
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // The loop checks every 200 ms, so with 2400 it runs 12 times before leaving.
                    while(_active && (waited < _splashTime)) {
                        sleep(200);
                        if(_active) {
                            waited += 200;
                        }
                    }
                } catch(InterruptedException e) {
                    // do nothing
                } finally {
                    // This is in finally, so an interrupt also closes the splash and opens
                    // Dashboard.
                    finish();
                    Intent goToDashboard = new Intent(ctx, Dashboard.class);
                    startActivity(goToDashboard);
                }
            }
        };
        splashTread.start();
    }
    

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        mDbHelper.close();
    }
}
