/*
 * Shows a full-width dialog-style screen from the antispam_item_exists layout and hands each of
 * its two buttons to a listener object that receives this activity.
 */
package com.evvania.antispam.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.CloseActivityListener;
import unnamed.OpenListItemListener;

public class AntiSpamItemAlreadyExistsActivity extends KMSBaseActivity
{

	@Override
	protected final int getHelpId()
    {
		return 0;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayoutWithFeatures(R.layout.antispam_item_exists, 0);

		// The window's own attribute object is widened to FILL_PARENT and passed back through
		// setAttributes, because the new width takes effect only once the window is given its
		// attributes again.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		View button2 = findViewById(R.id.Button02);
		button2.setOnClickListener(new CloseActivityListener(this));
		
		View button1 = findViewById(R.id.Button01);
		button1.setOnClickListener(new OpenListItemListener(this));
    }
}
