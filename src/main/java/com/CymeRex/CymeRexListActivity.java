package com.CymeRex;

import android.app.ListActivity;
import android.view.View;

/**
 * Base of the screens that show the title bar. The title bar's views name these handlers in
 * their onClick attributes: home, section label, quick log and help. Each screen overrides
 * onSectionClick to open its own section through TitleBar.goSection.
 */
public class CymeRexListActivity extends ListActivity
{

	/** Called when the section label is clicked **/
	public void onSectionClick(View v)
	{
	}

	/** Called when the home or logo icon is clicked **/
	public void onHomeClick(View v)
	{
		TitleBar.goHome(this);
	}

	/** Called when the quick log icon is clicked **/
	public void onQuickLogClick(View v)
	{
		TitleBar.goQuickLog(this);
	}

	/** Called when the help icon is clicked **/
	public void onHelpClick(View v)
	{
		TitleBar.goHelp(this);
	}

} // end CymeRexListActivity
