package galtatro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;

public class StartTest extends Screens {

    @Test
    public void signInRefusesAWrongPasswordThenStoresTheCustomerAndShowsTheGroups() throws Exception {
        Activity launched = launchApp();
        assertTrue(launched instanceof MainActivity);
        LoginActivity login = next(launched, LoginActivity.class);

        ((EditText) login.findViewById(R.id.edMob)).setText("9000000001");
        ((EditText) login.findViewById(R.id.edPasswords)).setText("wrong");
        login.findViewById(R.id.button).performClick();
        waitForToast("Invalid mobile number or password");
        assertFalse(login.dbf.rowIdExists("1"));

        ((EditText) login.findViewById(R.id.edPasswords)).setText("secret");
        login.findViewById(R.id.button).performClick();
        waitFor(() -> login.dbf.rowIdExists("1"));
        assertEquals("Arun Stores", login.dbf.getlogin().get("shopname"));

        MainActivity home = next(login, MainActivity.class);
        GridView groups = home.findViewById(R.id.gridview);
        waitForRows(groups, 2);
        assertEquals("Groceries", text(row(groups, 0), R.id.grid_text));
        assertEquals("ST", text(row(groups, 1), R.id.txtType));
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingIsSent() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.button).performClick();
        assertEquals("Please enter the Mobile No", ((EditText) login.findViewById(R.id.edMob)).getError().toString());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }
}
