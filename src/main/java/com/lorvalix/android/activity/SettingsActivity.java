/*
 * Builds the settings screen as a vertical list of tappable rows, each inflated from one row
 * layout and bound to a listener that opens another screen, shows an About dialog, or signs out.
 * onCreate sets the layout and sliding menu, then stores the row container before calling
 * buildSettingsList, because addSettingsItem appends every row to that container. The profile and
 * password rows are added only when AccountUtil.isUserLoggedInViaFacebook() returns false. That
 * check runs once, when the list is built. The About dialog is assembled on each tap from string
 * resources and the installed package's version name.
 */
package com.lorvalix.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.Utils;
import com.lorvalix.android.util.AccountUtil;

public class SettingsActivity extends FragmentActivity
{
    /**
     * Parent of every settings row. It is assigned in onCreate, and addSettingsItem dereferences
     * it, so calling addSettingsItem before that assignment throws a NullPointerException.
     */
    private LinearLayout mListLayout;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.settings_activity );

        Utils.createSlidingMenuInstance( this, this );

        // Must run before buildSettingsList, which fills this container.
        mListLayout = (LinearLayout) findViewById( R.id.settings_list_scroll_container );

        buildSettingsList();
    }

    /**
     * Rows appear top to bottom in the order of the addSettingsItem calls, so moving a call moves
     * its row on screen.
     */
    private void buildSettingsList()
    {
        // Add a clickable item for each settings option
        if ( !AccountUtil.isUserLoggedInViaFacebook() )
        {
            // Edit profile
            addSettingsItem( R.string.settings_profile_label, new View.OnClickListener()
            {
                @Override public void onClick( View v )
                {
                    // These rows pass false as the last startNewActivity argument; the sign-out
                    // row passes true.
                    Utils.startNewActivity( SettingsActivity.this, EditProfileActivity.class, false );
                }
            } );

            // Change password
            addSettingsItem( R.string.change_password, new View.OnClickListener()
            {
                @Override public void onClick( View v )
                {
                    Utils.startNewActivity( SettingsActivity.this, ChangePasswordActivity.class, false );
                }
            } );
        }

        // Notification Preferences
        addSettingsItem( R.string.notification_prefereneces, new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                Utils.startNewActivity( SettingsActivity.this, NotificationPreferencesActivity.class, false );
            }
        } );

        // Terms of use
        addSettingsItem( R.string.settings_tou_label, new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                Utils.startNewActivity( SettingsActivity.this, TermsOfUseActivity.class, false );
            }
        } );

        // Privacy policy
        addSettingsItem( R.string.settings_privacy_policy_label, new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                Utils.startNewActivity( SettingsActivity.this, PrivacyPolicyActivity.class, false );
            }
        } );

        // About
        addSettingsItem( R.string.settings_about_label, new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                addAboutPrompt();
            }
        } );

        // Sign out
        addSettingsItem( R.string.settings_sign_out_label, new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                // The session is cleared before HomeActivity is started, so the home screen opens
                // already signed out.
                Utils.logout( SettingsActivity.this );
                Utils.startNewActivity( SettingsActivity.this, HomeActivity.class, true );
            }
        } );
    }

    private void addAboutPrompt()
    {
        final String name = getResources().getString( R.string.app_name );
        final String companyName = getResources().getString( R.string.company_name );

        // Stays empty when there is no package manager or the lookup fails. The first line then
        // reads "AppName, " with nothing after the comma.
        String versionName = "";
        if ( getPackageManager() != null )
        {
            try
            {
                PackageInfo packageInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
                // With a version label "Version" and a versionName "2.1", this yields "Version
                // 2.1".
                versionName = String.format( "%s %s", getResources().getString( R.string.version ), packageInfo.versionName );
            } catch ( PackageManager.NameNotFoundException e )
            {
                // The failure is only logged at debug level, and the dialog is still shown without
                // a version.
                Log.d( "Couldn't find name", e.getMessage() );
            }
        }

        final String copyright = getResources().getString( R.string.company_copyright );
        final String website = getResources().getString( R.string.company_website );
        final String title = getResources().getString( R.string.about_prompt_title );

        // Apply styles to build message
        SpannableStringBuilder alertSpannable = new SpannableStringBuilder();

        SpannableString titleSpannable = new SpannableString( title );
        // The span covers only the title's own characters, so the newline appended next is not
        // bold.
        titleSpannable.setSpan( new StyleSpan( Typeface.BOLD ), 0, titleSpannable.length(), 0 );
        alertSpannable.append( titleSpannable );

        alertSpannable.append( "\n" );
        SpannableString firstLineSpannable = new SpannableString( String.format( "%s, %s", name, versionName ) );
        // The true flag makes AbsoluteSizeSpan read 12 as density-independent pixels, not raw
        // pixels.
        firstLineSpannable.setSpan( new AbsoluteSizeSpan( 12, true ), 0, firstLineSpannable.length(), 0 );
        alertSpannable.append( firstLineSpannable );

        alertSpannable.append( "\n" );
        SpannableString secondLineSpannable = new SpannableString( copyright );
        secondLineSpannable.setSpan( new AbsoluteSizeSpan( 12, true ), 0, secondLineSpannable.length(), 0 );
        alertSpannable.append( secondLineSpannable );

        alertSpannable.append( "\n" );
        SpannableString thirdLineSpannable = new SpannableString( companyName );
        thirdLineSpannable.setSpan( new AbsoluteSizeSpan( 12, true ), 0, thirdLineSpannable.length(), 0 );
        alertSpannable.append( thirdLineSpannable );

        alertSpannable.append( "\n" );
        SpannableString fourthLineSpannable = new SpannableString( website );
        fourthLineSpannable.setSpan( new AbsoluteSizeSpan( 12, true ), 0, fourthLineSpannable.length(), 0 );
        alertSpannable.append( fourthLineSpannable );

        // Center the message
        TextView textView = new TextView( this );
        // SPANNABLE keeps the bold and size spans when the text is set.
        textView.setText( alertSpannable, TextView.BufferType.SPANNABLE );
        // Centers each line of the multi-line message horizontally.
        textView.setGravity( Gravity.CENTER_HORIZONTAL );
        textView.setTextColor( getResources().getColor( R.color.dark_grey ));
        textView.setBackgroundColor( getResources().getColor( R.color.light_grey ));

        // Configure the builder to display the custom TextView of aligned content
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        // The listener is empty because an AlertDialog button already dismisses the dialog when
        // clicked.
        builder.setNegativeButton( getResources().getString( R.string.ok ), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
            }
        } );

        AlertDialog alertDialog = builder.create();
        // Zero spacing lets the grey background of the TextView fill the dialog body edge to edge.
        alertDialog.setView( textView, 0, 0, 0, 0 );
        alertDialog.show();
    }

    /**
     * Inflates one row with no parent, sets its label from the string resource id, makes the whole
     * row clickable, and appends it to mListLayout.
     */
    private void addSettingsItem( int labelId, View.OnClickListener onClickListener )
    {
        LinearLayout settingsItem = (LinearLayout) View.inflate( this, R.layout.settings_item, null );

        TextView settingsLabel = (TextView) settingsItem.findViewById( R.id.settings_item_label );
        settingsLabel.setText( labelId );
        settingsItem.setOnClickListener( onClickListener );

        mListLayout.addView( settingsItem );
    }
}
