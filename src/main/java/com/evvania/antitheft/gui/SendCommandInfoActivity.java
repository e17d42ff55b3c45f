/*
 * Information screen about remote commands, with three buttons each wired to a listener built
 * around this activity: learn SMS commands, send an SMS command and show web portal info. The info
 * text is rendered from an HTML string resource. onCreateDialog builds dialog 1, a list of
 * commands from R.array.stealth_commands whose item clicks and cancel button both go to one
 * SendCommandSettingsLauncher. Other dialog ids are left to the base class.
 */
package com.evvania.antitheft.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSBaseActivity;

import unnamed.DialogBuilder;
import unnamed.SendCommandSettingsLauncher;
import unnamed.SettingsSection10Opener;
import unnamed.SettingsSection11Opener;
import unnamed.ShowDialogClickListener;

public class SendCommandInfoActivity extends KMSBaseActivity {

    /**
     * Created when the activity is constructed, with this activity passed in, and attached to
     * their buttons in onCreate.
     */
    private View.OnClickListener /*@formatter:off*/ learnSmsListener    = new SettingsSection11Opener( this ),
                                 sendSmsListener     = new ShowDialogClickListener( this ),
                                 webPortalListener   = new SettingsSection10Opener( this )/*@formatter:on*/;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setLayoutWithFeatures( R.layout.send_command_info, R.id.linearLayoutBkg );

        TextView viewCaption = (TextView) findViewById( R.id.ViewCaption );
        TextView infoText = (TextView) findViewById( R.id.InfoText );

        Button sendSmsCommandButton = (Button) findViewById( R.id.SendSmsCommand );
        viewCaption.setText( R.string.str_send_command_info_title );

        // The string resource is parsed as HTML so its markup displays as formatted text.
        infoText.setText( Html.fromHtml( getString( R.string.str_send_command_info_text ) ) );
        sendSmsCommandButton.setOnClickListener( sendSmsListener );

        ( (Button) findViewById( R.id.LearnSmsCommand ) ).setOnClickListener( learnSmsListener );
        ( (Button) findViewById( R.id.ShowWebPortalInfo ) ).setOnClickListener( webPortalListener );
    }

    @Override
    protected final int getHelpId() {
        return (0);
    }

    @Override
    protected Dialog onCreateDialog( int dialogID ) {
        Dialog dialog;
        // A single launcher handles both list item clicks and the cancel button. It is created on
        // every call, including for ids passed on to the base class.
        SendCommandSettingsLauncher launcher = new SendCommandSettingsLauncher( this );

        switch ( dialogID ) {
        // command selection dialog
        case 1:
            dialog = new DialogBuilder( this ).setTitle( R.string.str_additional_select_command_title ).setItems( R.array.stealth_commands, launcher ).setNegativeButton( R.string.str_additional_select_command_cancel, launcher ).create();
            break;
        default:
            // Any id other than 1 is handled by the base class, and its result is returned
            // unchanged.
            dialog = super.onCreateDialog( dialogID );
            break;
        }
        return (dialog);
    }

}
