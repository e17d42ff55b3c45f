/*
 * Finishes itself immediately after creation, so starting it shows no screen; it reports help id
 * 0.
 */
package com.evvania.privacyprotection.gui;

import android.os.Bundle;

import com.evvania.gui.KMSBaseActivity;

public class FakeActivity extends KMSBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
	
	@Override
	protected final int getHelpId(){
		return 0;
	}

}
