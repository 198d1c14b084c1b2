/*
 * Tests the screen for adding a sub-user, driven through Robolectric against the stub backend. The
 * happy path opens the add screen from the home screen, submits a name, mobile and password, and
 * waits for the confirmation toast while the wait dialog is up. It then signs in with the new
 * credentials. Other tests cover an unreachable backend and each required field.
 */
package galtatro.customer.AddUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import galtatro.customer.LoginActivity;
import galtatro.customer.MainActivity;
import galtatro.customer.R;
import galtatro.customer.Screens;
import galtatro.customer.database;
import stubs.Backend;

public class AddUserTest extends Screens {

    /**
     * Types all three fields and presses submit, so each call is one full submit attempt. Nothing
     * is cleared between calls, and a later call overwrites every field.
     */
    private static void fill(AddUser screen, String name, String mobile, String password) {
        ((EditText) screen.findViewById(R.id.edName)).setText(name);
        ((EditText) screen.findViewById(R.id.edMob)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edPasswords)).setText(password);
        screen.findViewById(R.id.button).performClick();
    }

    /**
     * Returns the field's error text as a String, or null when the field has no error set.
     */
    private static String error(AddUser screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void aNewSubUserIsAddedAndCanSignIn() throws Exception {
        signedIn();
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(R.id.btnAddUser).performClick();
        AddUser add = next(home, AddUser.class);
        // The add screen receives the signed-in customer id and the name that signedIn stored.
        assertEquals(USER, add.getIntent().getStringExtra("user"));
        assertEquals("Arun", add.getIntent().getStringExtra("owner"));

        fill(add, "Ravi", "9000000002", "pw");
        assertTrue("the wait dialog stays until the answer", ShadowDialog.getLatestDialog().isShowing());
        waitForToast("User added");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // Signing in with the new mobile and password shows the sub-user exists on the backend.
        // The local login store then holds the new user's name, so that sign-in replaced the
        // owner's row.
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edMob)).setText("9000000002");
        ((EditText) login.findViewById(R.id.edPasswords)).setText("pw");
        login.findViewById(R.id.button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        database stored = new database(login);
        assertEquals("Ravi", stored.getlogin().get("Name"));
        stored.close();
    }

    @Test
    public void aServerThatCannotBeReachedIsSaid() throws Exception {
        signedIn();
        AddUser add = start(AddUser.class, null);
        // The backend is stopped only after the screen is up, so only the submit request fails.
        Backend.stop();
        fill(add, "Ravi", "9000000002", "pw");
        waitForToast("Oops Network Connection Error. Try again");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nameMobileAndPasswordAreEachRequired() {
        signedIn();
        AddUser add = start(AddUser.class, null);
        // Each fill is its own submit with one field blank. The final assertNull shows none of the
        // three attempts left the screen.
        fill(add, "", "9000000002", "pw");
        assertEquals("Please enter the name", error(add, R.id.edName));
        fill(add, "Ravi", "", "pw");
        assertEquals("Please enter the Mobile No", error(add, R.id.edMob));
        fill(add, "Ravi", "9000000002", "");
        assertEquals("Please enter the password", error(add, R.id.edPasswords));
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
