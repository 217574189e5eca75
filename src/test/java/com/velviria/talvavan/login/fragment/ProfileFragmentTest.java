/*
 * Covers ProfileFragment in LoginDisplayActivity for a signed-in user: the masked phone, editing
 * the nickname through a dialog, and leaving the page. How the page can be left depends on the
 * flag passed to openProfilePage. With false, the nickname edit reaches LoginManager's user info
 * and the back key finishes the page. With true, back is refused with a tip toast. Each test logs
 * in against a fresh test server first.
 */
package com.velviria.talvavan.login.fragment;

import static com.velviria.talvavan.login.LoginTestSupport.await;
import static com.velviria.talvavan.login.LoginTestSupport.click;
import static com.velviria.talvavan.login.LoginTestSupport.context;
import static com.velviria.talvavan.login.LoginTestSupport.logIn;
import static com.velviria.talvavan.login.LoginTestSupport.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.talvavan.login.LoginTestSupport;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.core.LoginManager;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import oms.mmc.server.SignInService;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private SignInService signIn;

    @Before
    public void setUp() throws Exception {
        signIn = LoginTestSupport.startServer();
        LoginTestSupport.restart();
    }

    @AfterClass
    public static void tearDown() {
        LoginTestSupport.stopServer();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree has
     * none. The dialog's input is found by type this way, not by id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheUserAndEditsTheNickname() throws Exception {
        logIn(signIn, "13800000041");
        LoginManager.getInstance().getLoginService().openProfilePage(context(), false);
        LoginDisplayActivity activity = openStarted();
        final TextView nickName = (TextView) activity.findViewById(R.id.talvavan_profile_nick_name_tv);
        TextView phone = (TextView) activity.findViewById(R.id.talvavan_profile_phone_layout)
                .findViewById(R.id.talvavan_profile_right_content_tv);
        // The phone 13800000041 is shown as 138XXXX0041: the first three and last four digits stay
        // and the middle four become X.
        assertEquals("138XXXX0041", phone.getText().toString());

        click(activity.getWindow().getDecorView(), R.id.talvavan_profile_nick_name_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("小玲");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new nickname reaches the screen asynchronously after the positive button is pressed,
        // so the text view is polled.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小玲".equals(nickName.getText().toString());
            }
        });

        // The manager's user info must carry the new name as well, not only the screen.
        assertEquals("小玲", LoginManager.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void fillInProfileRefusesToCloseWhileIncomplete() throws Exception {
        logIn(signIn, "13800000042");
        LoginManager.getInstance().getLoginService().openProfilePage(context(), true);
        LoginDisplayActivity activity = openStarted();

        // onBackPressed is called directly. With the true flag the page stays open and toasts
        // talvavan_login_change_info_tip.
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        assertEquals(context().getString(R.string.talvavan_login_change_info_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyLeavesTheProfilePage() throws Exception {
        logIn(signIn, "13800000043");
        LoginManager.getInstance().getLoginService().openProfilePage(context(), false);
        LoginDisplayActivity activity = openStarted();

        // A full down-and-up pair goes through dispatchKeyEvent, so the activity's key handling is
        // exercised, not just onBackPressed. Idling the main looper then runs anything that
        // handling posted before isFinishing is checked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
