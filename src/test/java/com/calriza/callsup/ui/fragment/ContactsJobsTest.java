/*
 * Tests the Contacts tab and its screens: importing the phone's contacts after consent and
 * permission, importing off the main thread, search and the letter side bar, creating a contact
 * with a cropped avatar, editing, deleting and favourites. PhoneContacts is registered in setUp as
 * the contacts provider and answers phone queries from static rows that each test fills and setUp
 * clears. Tests that skip the import store contacts directly and set KEY_ALREADY_IMPORTED, so the
 * tab opens without asking. Screens are reached by clicks, with next() taking the activity a click
 * started.
 */
package com.calriza.callsup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.JobSteps;
import com.calriza.callsup.R;
import com.calriza.callsup.custom.ContactSideBar;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.ui.activity.ContactDetailsActivity;
import com.calriza.callsup.ui.activity.ContactUpdateActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.utils.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest extends JobSteps {

    /** The phone's contacts provider: rows of (display name, number, photo uri) for the phones uri. */
    public static class PhoneContacts extends QueryProvider {
        /**
         * Static so the provider instance Robolectric creates reads the rows the test added.
         */
        static final List<String[]> rows = new ArrayList<>();
        /** Whether a query was made on the main thread. */
        static volatile boolean readOnMain;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // |= keeps the flag set once any query ran on the main thread, whatever later queries
            // do.
            readOnMain |= Looper.getMainLooper().isCurrentThread();
            // Only the phones uri is answered; any other uri gets null.
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) return null;
            // Matches the order inside each row array: name, number, photo uri.
            List<String> columns = List.of(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                // Each requested column is looked up in that fixed order, so the cursor follows
                // the app's projection; for [NUMBER, DISPLAY_NAME] the row {"Bob", "555", null}
                // becomes ("555", "Bob").
                for (int i = 0; i < projection.length; i++) values[i] = row[columns.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    @Before
    public void setUp() {
        signIn();
        MessageManage.getInstance().createCustomerService();
        PhoneContacts.rows.clear();
        PhoneContacts.readOnMain = false;
        // Registered under the contacts authority so the app's queries on the phones uri reach
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    private static List<String> names(View screen) {
        RecyclerView list = screen.findViewById(R.id.rv_contact);
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than laid-out rows, so contacts off screen are listed
        // too.
        for (Object contact : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData())
            names.add(((DBContactBean) contact).getName());
        return names;
    }

    /** The main screen on a tab (0 Contacts, 1 Messages): that tab's page. */
    static View openMain(int tab) {
        return page(open(MainActivity.class, new Intent()), tab);
    }

    static View page(MainActivity main, int tab) {
        // Tapping the tab first makes that page current before its fragment's view is returned.
        click(main.findViewById(tab == 0 ? R.id.tv_tab_contacts : R.id.tv_tab_messages));
        Class<? extends Fragment> type = tab == 0 ? ContactsPhoneFragment.class : MsgAllFragment.class;
        return fragment(main, type).getView();
    }

    @Test
    public void phoneContactsAreImportedAfterTheUserAgreesAndGrantsAccess() throws Exception {
        // Six rows: one repeats Alice's number and one has no number, so four contacts are
        // expected, each number carrying a country code.
        PhoneContacts.rows.add(new String[]{"Bob", "+1 555-010-0002", null});
        PhoneContacts.rows.add(new String[]{"Alice", "+44 7700 900123", "content://photos/1"});
        PhoneContacts.rows.add(new String[]{"Alice twice", "+44 7700 900123", null});
        PhoneContacts.rows.add(new String[]{"No number", null, null});
        PhoneContacts.rows.add(new String[]{"Daan", "+31 6 1234 5678", null});
        PhoneContacts.rows.add(new String[]{"Carmen", "+34 612 345 678", null});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);

        View page = openMain(0);
        // Before consent the empty state shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_not_content).getVisibility());
        // Confirming the app's own dialog starts the import, since both permissions were granted
        // above.
        dialog(DialogGeneral.class).findViewById(R.id.tv_confirm).performClick();

        await("the import", () -> names(page).size() == 4);
        // Sorted by name; "Alice twice" is dropped as a repeat of an imported number and "No
        // number" is left out.
        assertEquals(List.of("Alice", "Bob", "Carmen", "Daan"), names(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_has_content).getVisibility());
        // The contact is found by the national number without +44 or spaces, with 44 kept as its
        // code and the photo uri as its avatar.
        DBContactBean alice = ContactManage.getInstance().inquireContactByNumber("7700900123");
        assertEquals("44", alice.getCode());
        assertEquals("content://photos/1", alice.getAvatar());
    }

    @Test
    public void refusedAccessImportsNothingUntilAllowAccessIsTappedWithAccessGranted() throws Exception {
        PhoneContacts.rows.add(new String[]{"Bob", "5550100002", null});
        // No contacts permission is granted in this test.
        ActivityController<MainActivity> controller = openController(MainActivity.class, null);
        View page = page(controller.get(), 0);
        dialog(DialogGeneral.class).findViewById(R.id.tv_confirm).performClick();
        controller.pause().resume(); // the system's permission dialog, refused
        // The sleep and idle give any background import time to finish, so an empty list shows
        // nothing was read.
        Thread.sleep(100);
        idle();
        assertEquals(List.of(), names(page));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Allow access asks again through the same dialog, and with access now granted the import
        // runs.
        page.findViewById(R.id.tv_allow_access).performClick();
        dialog(DialogGeneral.class).findViewById(R.id.tv_confirm).performClick();
        await("the import", () -> names(page).equals(List.of("Bob")));
    }

    @Test
    public void contactsScreenImportsOffTheMainThread() {
        PhoneContacts.rows.add(new String[]{"Bob", "5550100002", null});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsFragment contacts = new ContactsFragment();
        // Hosted alone in a plain FragmentActivity; the visible hint set next is what makes it ask
        // for the import.
        open(FragmentActivity.class, null).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, contacts).commitNow();
        contacts.setUserVisibleHint(true);
        dialog(DialogGeneral.class).findViewById(R.id.tv_confirm).performClick(); // over its page's own
        await("the import", () -> ContactManage.getInstance().inquireContactByNumber("5550100002") != null);
        // Read after the contact is stored, so every query the import made has been recorded.
        assertFalse(PhoneContacts.readOnMain);
    }

    /** Contacts stored as the import leaves them; the Contacts tab then asks nothing. */
    private static View contactsTab(String... namesAndNumbers) {
        // Arguments are name, number pairs; an odd count reads past the end of the array.
        for (int i = 0; i < namesAndNumbers.length; i += 2)
            ContactManage.getInstance().insetContact(0, ContactManage.buildContact(namesAndNumbers[i], namesAndNumbers[i + 1], null));
        // Marked as already imported so the tab shows no consent dialog.
        SPUtils.putBoolean(ContactsPhoneFragment.KEY_ALREADY_IMPORTED, true);
        return openMain(0);
    }

    @Test
    public void contactsAreSearchedAndTheSideBarJumpsToALetter() {
        List<String> all = new ArrayList<>();
        // Contacts Aname to Zname with numbers ending in c - 'A' + 10, so A ends 10 and W ends 32,
        // giving each a two-digit tail.
        for (char c = 'A'; c <= 'Z'; c++) {
            all.add(c + "name");
            all.add("+1 555 01" + (c - 'A' + 10));
        }
        View page = contactsTab(all.toArray(new String[0]));
        assertEquals(26, names(page).size());

        ((EditText) page.findViewById(R.id.tv_search)).setText("55501" + ('W' - 'A' + 10));
        // "5550132" (W is 22 after A, plus 10) leaves only Wname, so search matches digits across
        // the number's spaces; clearing brings all 26 back.
        assertEquals(List.of("Wname"), names(page));
        ((EditText) page.findViewById(R.id.tv_search)).setText("");
        assertEquals(26, names(page).size());

        ContactSideBar sideBar = page.findViewById(R.id.side_bar);
        // The y is 12.5/27 of the bar's height, the middle of its thirteenth of 27 equal bands;
        // the list must then show row 12, Mname, and no longer row 0.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 12.5f / 27, 0));
        idle();
        RecyclerView.LayoutManager rows = ((RecyclerView) page.findViewById(R.id.rv_contact)).getLayoutManager();
        assertNotNull(rows.findViewByPosition(12)); // M
        assertNull(rows.findViewByPosition(0));
    }

    @Test
    public void newContactWithACroppedAvatarJoinsTheList() throws Exception {
        // External storage is reported mounted for the avatar flow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View page = contactsTab();
        page.findViewById(R.id.tv_new_contact).performClick();
        ContactUpdateActivity update = next(ContactUpdateActivity.class);
        // Create stays disabled while the form is empty.
        assertFalse(update.findViewById(R.id.tv_create).isEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Tapping the avatar starts a picker for a result.
        update.findViewById(R.id.iv_avatar).performClick();
        File photo = new File(update.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x20 PNG so the cropper has an image it can decode.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(update).getNextStartedActivityForResult().intent;
        shadowOf(update).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(update).getNextStartedActivityForResult().intent;
        // UCropActivity runs on the crop intent the screen sent, and its result code and intent
        // are handed back as the screen would receive them.
        UCropActivity cropper = open(UCropActivity.class, crop);
        shadowOf(update).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ((EditText) update.findViewById(R.id.et_content_name)).setText("Carol");
        ((EditText) update.findViewById(R.id.et_phone_number)).setText("+44 7700 900555");
        update.findViewById(R.id.tv_create).performClick();
        idle();

        // The screen finishes with RESULT_OK, and the list still open beneath it shows Carol.
        assertTrue(update.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals(List.of("Carol"), names(page));
        DBContactBean carol = ContactManage.getInstance().inquireContactByNumber("7700900555");
        assertEquals("44", carol.getCode());
        // The avatar path must hold a non-empty file; the message prints the path on failure.
        assertTrue(carol.getAvatar(), new File(carol.getAvatar()).length() > 0);
    }

    /** The details of the contact in row position of the Contacts tab. */
    private static ContactDetailsActivity details(View page, int position) {
        RecyclerView list = page.findViewById(R.id.rv_contact);
        // The row must be laid out, or findViewByPosition returns null.
        list.getLayoutManager().findViewByPosition(position).performClick();
        return next(ContactDetailsActivity.class);
    }

    @Test
    public void editedContactShowsItsNewNameAndKeepsBeingAFavourite() {
        View page = contactsTab("Bob", "+1 555 0100");
        // Bob is the only row, so this star is his.
        page.findViewById(R.id.v_favorite).performClick();
        ContactDetailsActivity details = details(page, 0);
        details.findViewById(R.id.tv_title_tool).performClick();
        ContactUpdateActivity update = next(ContactUpdateActivity.class);

        ((EditText) update.findViewById(R.id.et_content_name)).setText("Robert");
        update.findViewById(R.id.tv_create).performClick();
        idle();

        // The details screen, still open behind the editor, shows the new name, and the favourite
        // flag survives the update.
        assertEquals("Robert", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(List.of("Robert"), names(page));
        assertTrue(ContactManage.getInstance().inquireContactByNumber("5550100").getFavorite());
    }

    @Test
    public void contactIsDeletedOnlyWhenTheUserConfirms() {
        View page = contactsTab("Ann", "5550101", "Bob", "5550102");
        ContactDetailsActivity details = details(page, 0);
        details.findViewById(R.id.tv_delete).performClick();
        // Cancelling first leaves the details open so delete can be tapped again; only the confirm
        // removes Ann.
        dialog(DialogGeneral.class).findViewById(R.id.tv_cancel).performClick();
        details.findViewById(R.id.tv_delete).performClick();
        dialog(DialogGeneral.class).findViewById(R.id.tv_confirm).performClick();
        idle();

        assertTrue(details.isFinishing());
        assertEquals(List.of("Bob"), names(page));
        assertNull(ContactManage.getInstance().inquireContactByNumber("5550101"));
    }

    @Test
    public void favouritesLeadTheListUnderTheirHeader() {
        View page = contactsTab("Ann", "5550101", "Bob", "5550102", "Zoe", "5550103");
        RecyclerView list = page.findViewById(R.id.rv_contact);
        // Row 1 is Bob in the name order Ann, Bob, Zoe.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.v_favorite).performClick();
        idle();
        assertEquals(List.of("Bob", "Ann", "Zoe"), names(page));
        View bob = list.getLayoutManager().findViewByPosition(0), ann = list.getLayoutManager().findViewByPosition(1);
        // Bob heads the list under the Favorites header, and Ann, first after it, shows her letter
        // header again.
        assertEquals("Favorites", ((TextView) bob.findViewById(R.id.tv_initials)).getText().toString());
        assertEquals("A", ((TextView) ann.findViewById(R.id.tv_initials)).getText().toString());
        assertEquals(View.VISIBLE, ann.findViewById(R.id.tv_initials).getVisibility());

        // the details' switch takes it back
        ContactDetailsActivity details = details(page, 0);
        // The details opened from row 0, now Bob, turn his favourite off, so the list returns to
        // name order.
        details.findViewById(R.id.tv_favorites).performClick();
        idle();
        assertEquals(List.of("Ann", "Bob", "Zoe"), names(page));
    }
}
