/*
 * Asks the user what to do about a detected threat and passes the answer back to the source that
 * raised it. The intent names the threat and the object, says whether the object is a file (mode
 * 1) or an application (mode 2), and gives the source: 1 for the AvScanFacade scan, 2 for
 * AvApplicationsMonitor. A chosen action is stored with that source, the prompt closes, and the
 * source is resumed. Riskware and adware get a yellow header instead of red.
 */
package com.evvania.antivirus.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.norsavia.antivirus.AvObjectScanner.ThreatType;
import com.evvania.antivirus.AvApplicationsMonitor;
import com.evvania.gui.KMSCommonUserActionActivity;
import com.evvania.gui.KMSHelpActivity;

import unnamed.AvScanFacade;

public class AvUserActionActivity extends KMSCommonUserActionActivity {

	private ThreatType threatType;
	private String threatInfo;
	private String filePath;
	private int mode;
	private CheckBox applyToAllBox;
	private int launchedFrom;

	@Override
	public final boolean isAvailable() {
		return false;
	}

	@Override
	protected final int getHelpId() {
		return R.raw.kts_avuseraction;
	}

	@Override
	public void onBackPressed() {
		onButtonPressed(mode == 2 ? 1 : 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		Bundle b = i.getExtras();

		threatInfo = b.getString("com.evvania.useraction.info");
		filePath = b.getString("com.evvania.useraction.file");
		mode = b.getInt("com.evvania.useraction.mode");
		threatType = (ThreatType) b.get("com.evvania.useraction.type");
		launchedFrom = b.getInt("com.evvania.useraction.launchedfrom");

		boolean isRiskware = false;

		if (threatType == ThreatType.Riskware
				|| threatType == ThreatType.Adware)
			isRiskware = true;

		int titleId = R.string.str_av_virus_detected_title;

		// Only mode 2 uses the riskware title; files keep the virus title for every threat type.
		if (mode == 2) {
			if (isRiskware)
				titleId = R.string.str_av_riskware_detected_title;

			setButtons(titleId, getResources().getStringArray(
					R.array.virus_in_application_detected_actions));
		} else {
			setButtons(titleId, getResources().getStringArray(
					R.array.virus_detected_actions));
		}

		super.onCreate(savedInstanceState);

		findViewById(R.id.LinearLayout02).setBackgroundResource(
				isRiskware ? R.drawable.hdr_yellow : R.drawable.hdr_red);

		// applyToAllBox is assigned in createContentView, so this restore relies on super.onCreate
		// having built the content view.
		if (savedInstanceState != null)
			applyToAllBox
					.setChecked(savedInstanceState.getBoolean("CHECKBOX_STATE"));
	}

	private void finishAction() {
		// Only sources 1 and 2 are resumed; any other launchedFrom resumes nothing.
		if (launchedFrom == 1)
			AvScanFacade.resume();
		else if (launchedFrom == 2)
			AvApplicationsMonitor.resume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("CHECKBOX_STATE", applyToAllBox.isChecked());
	}

	@Override
	public final void onButtonPressed(int buttonPosition) {
		// the application action list lacks the second entry, so later positions shift by one
		if (mode == 2 && buttonPosition > 0)
			buttonPosition++;

		boolean applyToAll = applyToAllBox.isChecked();

		// After the shift, cases 0 to 2 store actions 1 to 3 and case 3 opens help. In mode 2,
		// position 1 becomes 2 (action 3) and position 2 becomes 3 (help).
		switch (buttonPosition) {
		default:
			break;
		case 0:
			// Only the scan takes the apply-to-all flag; the monitor keeps one static mode.
			if (launchedFrom == 1)
				AvScanFacade.setAction(1, applyToAll);
			else if (launchedFrom == 2)
				AvApplicationsMonitor
						.setActionMode(1);

			// The action is stored before finishAction, so it is already in place when the source
			// resumes.
			finish();
			finishAction();
			break;
		case 1:
			if (launchedFrom == 1)
				AvScanFacade.setAction(2, applyToAll);
			else if (launchedFrom == 2)
				AvApplicationsMonitor.setActionMode(2);

			finish();
			finishAction();
			break;
		case 2:
			if (launchedFrom == 1)
				AvScanFacade.setAction(3, applyToAll);
			else if (launchedFrom == 2)
				AvApplicationsMonitor.setActionMode(3);

			finish();
			finishAction();
			break;
		case 3:
			// Help neither finishes the prompt nor resumes the source.
			Intent i = new Intent(this, KMSHelpActivity.class);
			i.putExtra("com.evvania.gui.helpid", getHelpId());
			startActivity(i);
		}
	}

	@Override
	protected final View createContentView(LayoutInflater inflater) {
		View infoView = inflater.inflate(R.layout.virus_info_view, null);

		TextView infoText = (TextView) infoView.findViewById(R.id.TextView01);
		int textId = R.string.str_av_virus_detected_info1;

		// Any other threat type keeps the generic virus text.
		switch (threatType) {
		default:
			break;
		case Riskware:
			textId = R.string.str_av_virus_detected_info1_riskware;
			break;
		case Adware:
			textId = R.string.str_av_virus_detected_info1_adware;
			break;
		}

		infoText.setText(Html.fromHtml(getString(textId) + " <i>" + threatInfo
				+ "</i>"));

		TextView objectTypeText = (TextView) infoView
				.findViewById(R.id.ObjectType);

		// Mode 1 labels the path as a file; any other mode labels it as an application.
		if (mode == 1) {
			objectTypeText
					.setText(Html.fromHtml(getString(R.string.str_av_virus_detected_info_file) + " <i>"
							+ filePath + "</i>"));
		} else {
			objectTypeText
					.setText(Html
							.fromHtml(getString(R.string.str_av_virus_detected_info_application)
									+ " <i>" + filePath + "</i>"));
		}

		applyToAllBox = (CheckBox) infoView.findViewById(R.id.applyToAllCheckbox);

		// The checkbox shows only for files found by the scan. Anywhere else it stays hidden, and
		// unless a saved state restores it, it stays unchecked and applyToAll is false.
		if (launchedFrom != 1 || mode == 2)
			applyToAllBox.setVisibility(View.GONE);

		return infoView;
	}

}
