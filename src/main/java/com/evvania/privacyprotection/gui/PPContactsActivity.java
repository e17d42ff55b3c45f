/*
 * Lists the stored contacts and phone numbers from PPItemsStorage and lets the user add, edit and
 * remove them through numbered dialogs, reloading the list after each change. queryItems rebuilds
 * the items vector through refreshViews: contact rows come first, then phone rows, so an index
 * into items matches the row the user touched. onRowSelected records that index in selectedIndex
 * and opens popup 3 or 4, and edit dialog 6 later reads items at that index, so the list must not
 * be rebuilt between selection and edit. The listener classes reach the private state through the
 * static accessors, and contact picks come back through onActivityResult with request code 100.
 */
package com.evvania.privacyprotection.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.evvania.gui.KMSCommonContactsActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import unnamed.ContactAddClickListener;
import unnamed.ContactDeleteClickListener;
import unnamed.ContactEditClickListener;
import unnamed.ContactEntry;
import unnamed.ContactsHelper;
import unnamed.ContactsNoOpClickListener;
import unnamed.ContactsOptionClickListener;
import unnamed.ContactsRefreshClickListener;
import unnamed.DialogBuilder;
import unnamed.ModeSettings;
import unnamed.NumberFilter;
import unnamed.PhoneDeleteClickListener;
import unnamed.SettingsRegistry;

public class PPContactsActivity extends KMSCommonContactsActivity
{
    /**
     * Inflated lazily by dialog 6 and then reused, so it keeps the same view across every edit.
     */
    private EditText editPhoneField = null;
    /**
     * Inflated lazily by dialog 2 and reused; onPrepareDialog clears it each time the dialog is
     * shown.
     */
    private EditText addPhoneField = null;
    private PPItemsStorage storage = null;
    /**
     * Holds the rows last returned by queryItems; entries are ContactEntry with type 2 for
     * contacts and type 1 for phones.
     */
    private Vector items;
    /**
     * Index into items of the row last passed to onRowSelected.
     */
    private int selectedIndex;

    // Accessors used by the listener classes
    public static PPItemsStorage getContactsStorage(PPContactsActivity activity) {
        return activity.storage;
    }

    public static int getSelectedIndex(PPContactsActivity activity) {
        return activity.selectedIndex;
    }

    public static Vector getEntries(PPContactsActivity activity) {
        return activity.items;
    }

    public static EditText getNewPhoneEdit(PPContactsActivity activity) {
        return activity.addPhoneField;
    }

    public static EditText getPhoneEditText(PPContactsActivity activity) {
        return activity.editPhoneField;
    }

    public static boolean containsPhone(PPContactsActivity activity, String phone) {
        return activity.isBlockedNumber(phone);
    }

    public static void onDuplicatePhone(PPContactsActivity activity) {
        activity.showConflictWarning();
    }

    public static void onPhoneAdded(PPContactsActivity activity) {
        activity.loadItems();
    }

    public static void onPhoneUpdated(PPContactsActivity activity) {
        activity.loadItems();
    }

    /**
     * The index is ignored; the whole list is rebuilt from storage instead.
     */
    public static void onPhoneRemoved(PPContactsActivity activity, int index) {
        activity.loadItems();
    }

    public static void onContactRemoved(PPContactsActivity activity, int index) {
        activity.loadItems();
    }

    /**
     * Empties the storage, not just the view, and then reloads the list.
     */
    public static void refreshContacts(PPContactsActivity activity) {
        activity.deleteAllItems();
    }

    @Override
    protected final int getHelpId() {
        return R.raw.kms_ppaddcontact;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Storage is fetched before super.onCreate, so it is already set if anything during base
        // creation needs it.
        storage = PPItemsStorage.getInstance();
        setButtonConfig(R.string.str_pp_hidden_contacts_title, R.string.str_pp_hidden_contacts_add, R.drawable.ico_plus_20, R.drawable.ico_plus_20_disabled);
        super.onCreate(icicle);

        final TextView emptyList = (TextView)findViewById(R.id.noDataInfoText);
        emptyList.setText(R.string.str_pp_hidden_contacts_no_contacts);

        // Fills items from storage before the add button state and lock text are set.
        loadItems();

        updateButtonState();


        TextView lockText = (TextView)findViewById(R.id.lockText);
        // The layout may lack this view, so the lock text is set only when the view is found.
        if(lockText != null){
			if(this.isLockAllowed()){
				lockText.setText(R.string.str_pp_unlocked);
				lockText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_info2_30, 0, 0, 0);
			}
			else{
				lockText.setText(R.string.str_pp_locked);
				lockText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_warning_25, 0, 0, 0);
			}
		}
    }

    protected final void updateButtonState(){
        KMSApplication application = (KMSApplication)KMSApplication.appContext;
        // The add button is only ever disabled here, never re-enabled, so it stays off for this
        // activity's lifetime once the feature check fails.
        if(!application.getLicenseSettings().getLicenseStatus().isFeatureAvailable(21)){
	        /* Disable add button */
	        View addButton = findViewById(R.id.Button01);
	        addButton.setEnabled(false);
        }
    }

    private Vector refreshViews() {
        Vector result = new Vector();

        // In the current mode the names and phones kept in storage are shown; otherwise each
        // stored id is resolved against the device contacts first.
        ModeSettings mode = (ModeSettings)SettingsRegistry.getInstance().getSettings(4);
        if (mode.isCurrentMode()) {
            result.addAll(this.buildContactItems());
        } else {
            Vector contactIds = storage.getContactsIds();
            ContactsHelper helper = ContactsHelper.getInstance();
            for(Long id : (Vector<Long>)contactIds){
                Object contactItem;
                // A contact removed from the device still gets a row, built from the name and
                // phones kept in storage for that id.
                if(helper.contactExists(this.getApplicationContext(), id)){
                    contactItem = helper.buildContactItem(getApplicationContext(), id);
                }else{
                    contactItem = this.createContactItem(id);
                }
                result.add(contactItem);
            }
        }

        // Phone rows are appended after all contact rows, keeping both kinds in one index space.
        result.addAll(PPContactsActivity.buildPhoneItems(storage.getPhones()));
        return result;
    }

    private Vector buildContactItems(){
        Vector contactItems = new Vector();
        Map<String, String> contacts = storage.getContactNamesAndPhones();
        for(Map.Entry<String, String> contact: contacts.entrySet()){
            // Type 2 marks a contact row; onRowSelected uses it to choose the contact popup.
            ContactEntry contactItem = new ContactEntry(2, R.drawable.ico_contact_30,
                                                       R.drawable.ico_contact_30_disabled, contact.getKey(),
                                                       contact.getValue());
            contactItems.add(contactItem);
        }

        return contactItems;
    }

    private ContactEntry createContactItem(Long contactId){
        // Uses element 0 as the title and element 1 as the second text, so the stored vector must
        // have at least two elements.
        Vector contact = storage.getContactNameAndPhonesForId(contactId);
        return new ContactEntry(2, R.drawable.ico_contact_30,
                                R.drawable.ico_contact_30_disabled, (String)contact.elementAt(0),
                                (String)contact.elementAt(1));
    }

    private static Vector buildPhoneItems(Set phones) {
        Vector result = new Vector();

        for (Iterator iterator = phones.iterator(); iterator.hasNext();)
        {
            // Type 1 marks a phone row; the number is the title, which edit dialog 6 copies into
            // its field, and the second text is empty.
            ContactEntry item = new ContactEntry(1, R.drawable.kts_ico_phone_30, R.drawable.ico_phone_30_disabled, (String)iterator.next(), "");
            result.add(item);
        }

        return result;
    }

    @Override
    public final void onButtonClick()
    {
        // Opens the chooser for which kind of item to add.
        showDialog(1);
    }

    @Override
    public final boolean isItemRemovable(int index)
    {
        // Opens the row's action popup as a side effect and always reports the row as removable.
        onRowSelected(index);
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result;

        switch (id)
        {
            case 1:
                    // The same listener handles both the list choice and the cancel button.
                    ContactsOptionClickListener listener = new ContactsOptionClickListener(this);
                    result = new DialogBuilder(this).setTitle(R.string.str_pp_item_type_title)
                    .setItems(R.array.item_types, listener)
                    .setNegativeButton(R.string.str_pp_item_type_cancel, listener).create();
                    break;
            case 2:
                    ContactAddClickListener listener1 = new ContactAddClickListener(this);
                    if(addPhoneField == null){
                        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View editView = li.inflate(R.layout.phone_edit_view, null);
                        addPhoneField = (EditText)editView.findViewById(R.id.PhoneTextView);
                    }
                    // Converts 20 dp to pixels for all four sides of the edit field; at a density
                    // of 2.0 this gives 40 px.
                    int paddingLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());
                    result = new DialogBuilder(this).setTitle(R.string.str_pp_enter_phone_title)
                    .setCustomView(addPhoneField, paddingLeft, paddingLeft, paddingLeft, paddingLeft)
                    .setPositiveButton(R.string.str_pp_enter_phone_save, listener1)
                    .setNegativeButton(R.string.str_pp_enter_phone_cancel, listener1).create();
                    break;
            case 3:
                    result = new DialogBuilder(this).setTitle(R.string.str_pp_items_popup_title)
                    .setItems(R.array.pp_contact_popup, new ContactDeleteClickListener(this)).create();
                    break;
            case 4:
                    result = new DialogBuilder(this).setTitle(R.string.str_pp_items_popup_title)
                    .setItems(R.array.pp_phone_popup, new PhoneDeleteClickListener(this)).create();
                    break;
            case 5:
                    // Confirming runs ContactsRefreshClickListener, which leads to refreshContacts
                    // and so clears all stored items.
                    result = new DialogBuilder(this).setTitle(R.string.str_pp_items_popup_title)
                    .setMessage(R.string.str_pp_delete_all_items_title)
                    .setPositiveButton(R.string.str_pp_delete_all_button_yes, new ContactsRefreshClickListener(this))
                    .setNegativeButton(R.string.str_pp_delete_all_button_no, new ContactsNoOpClickListener(this)).create();
                    break;
            case 6:
                    ContactEditClickListener listener6 = new ContactEditClickListener(this);
                    if(editPhoneField == null){
                        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View editView = li.inflate(R.layout.phone_edit_view, null);
                        editPhoneField = (EditText)editView.findViewById(R.id.PhoneTextView);
                    }
                    int paddingLeftEdit = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());
                    result = new DialogBuilder(this).setTitle(R.string.str_pp_edit_phone_title)
                    .setCustomView(editPhoneField, paddingLeftEdit, paddingLeftEdit, paddingLeftEdit, paddingLeftEdit)
                    .setPositiveButton(R.string.str_pp_enter_phone_save, listener6)
                    .setNegativeButton(R.string.str_pp_enter_phone_cancel, listener6).create();
                    break;            
            case 7:
                    result = new DialogBuilder(this).setTitle(R.string.str_pp_conflict_warning_title).setMessage(R.string.str_pp_conflict_message).create();
                    break;
            default:
                    result = null;
        }

        return result;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch(id){
	        case 2:
	        	// The dialog is reused, so clearing here keeps the previous entry from
	        	// reappearing.
	        	addPhoneField.setText("");	        	
	        	break;
	        case 6:
	        	// Relies on selectedIndex set by onRowSelected and on items from the last
	        	// queryItems.
	        	ContactEntry phoneItem = ((ContactEntry)(items.elementAt(selectedIndex)));
	        	// Fills the field with the selected phone number so the user edits the current
	        	// value.
	        	editPhoneField.setText(phoneItem.title);
	        	break;
        }
        super.onPrepareDialog(id, dialog);
    }

    private void deleteAllItems(){
        storage.removeAll();
        loadItems();
    }

    @Override
    public final void onRowSelected(int index)
    {
        // The entry is read before selectedIndex changes, so an out-of-range index throws without
        // altering the selection.
        ContactEntry entry = (ContactEntry)items.elementAt(index);
        selectedIndex = index;
        if(entry.type == 2){
            showDialog(3);
        } else {
            // Any row that is not type 2 is treated as a phone.
            showDialog(4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // Result from Contacts intent
                    long id = -1;
                    Uri contact = data.getData();

                    ContactsHelper helper = ContactsHelper.getInstance();
                    // A result of -1 means the returned URI gave no contact id, and the pick is
                    // then ignored.
                    id = helper.getContactIdFromUri(getApplicationContext(), contact);
                    // A contact already in the list is skipped silently; only new contacts reach
                    // the conflict check.
                    if(id != -1 && !storage.contactInList(id)){
                        // A contact with any phone matching the number filter is not stored, and
                        // the conflict warning is shown instead.
                        if(!this.isContactHidden(id)){
                            storage.AddContact(id);
                            loadItems();
                        } else {
                        	this.showConflictWarning();
                        }
                    }
                }
                break;
        }
    }

    private void showConflictWarning(){
    	this.showDialog(7);
    }

    /**
     * Stops at the first phone that matches; a contact with no phones counts as not blocked.
     */
    private boolean isContactHidden(long contactId){
        ContactsHelper helper = ContactsHelper.getInstance();
        Set phones = helper.getPhoneNumbers(this, contactId);
        Iterator it = phones.iterator();
        boolean isBlocked = false;
        while(it.hasNext()){
            String phone = (String)it.next();
            isBlocked = isBlockedNumber(phone);
            if(isBlocked){
                break;
            }
        }
        return isBlocked;
    }

    /**
     * When the application has no filter, no number counts as blocked.
     */
    private boolean isBlockedNumber(String phone){
        boolean isBlocked = false;
        KMSApplication application = (KMSApplication)this.getApplication();
        NumberFilter filter = application.getFeatureState();
        if(filter != null){
            isBlocked = filter.matchesAnyEntry(phone);
        }

        return isBlocked;
    }

	@Override
	protected final Vector queryItems() {
		// Stores the rebuilt list so row selection and the edit dialog index the same rows that
		// are shown.
		items = this.refreshViews();
		return items;
	}

	@Override
	protected final boolean isLicenseValid() {
        // Uses the inherited subscriptionManager and checks feature 22, unlike updateButtonState,
        // which checks feature 21 through the application.
        return subscriptionManager.getLicenseStatus().isFeatureAvailable(22);
	}

	@Override
	protected final boolean isLockAllowed() {
		
		ModeSettings mode = (ModeSettings)SettingsRegistry.getInstance().getSettings(4);
		// Lock is allowed exactly when settings slot 4 is not in its current mode, the opposite of
		// the branch that lists contacts from stored names.
		return !mode.isCurrentMode();
	}
}
