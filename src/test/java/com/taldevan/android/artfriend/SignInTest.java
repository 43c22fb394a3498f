/*
 * Tests drive the sign-in, register and forgotten-password screens the way a user would: they fill
 * FloatLabeledEditText fields, click buttons and use idleUntil to wait for answers that arrive
 * later. They then check the next started activity, the current user in DatabaseManager, field
 * errors, toasts and alert dialogs. Each test first puts the members it needs on the server with
 * addMember. Refusal texts are read from the same data file the server answers from, so the
 * assertions follow whatever that file holds.
 */
package com.taldevan.android.artfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.view.FloatLabeledEditText;

import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Sign in, register and forgotten password, through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void rightLoginStoresTheMemberAndOpensLoading() throws Exception {
        ShopServer.Member known = server.addMember("Sara Adel", "Adel Print", "01012345678", "secret1", "sara@example.com", 50);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.etMobile, "01012345678");
        fill(login, R.id.txtPassword, "secret1");
        click(login, R.id.btnLogin);

        // peekNextStartedActivity leaves the recorded start in place, so assertOpened can read the
        // same intent again.
        assertTrue(idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertOpened(login, LoadingDataActivity.class);
        Member stored = currentUser();
        assertEquals(known.MemberID, stored.MemberID);
        assertEquals("01012345678", stored.Mobile);
        assertEquals("Adel Print", stored.CoName);
    }

    @Test
    public void refusedOrShortMobileLoginStoresNothing() throws Exception {
        // A ten-character mobile that the server would accept: only the app's own check stops it.
        server.addMember("Omar Nabil", "Nabil Co", "0101234567", "secret1", "omar@example.com", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.etMobile, "0101234567");
        fill(login, R.id.txtPassword, "secret1");
        click(login, R.id.btnLogin);
        // The field error is checked right after the click, with no waiting, so the ten-digit
        // mobile is refused before any request is made.
        assertEquals("Invalid Mobile number", String.valueOf(error(login, R.id.etMobile)));

        // No member has "01099999999", so UserLogin answers with the wrongLogin refusal text and
        // the app shows it as a toast.
        fill(login, R.id.etMobile, "01099999999");
        click(login, R.id.btnLogin);
        // The refusal's answer arrives after any answer to the first click would have.
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertNull(currentUser());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerStoresTheNewMemberAndOpensLoading() throws Exception {
        RegisterPageActivity register = fillRegister();
        click(register, R.id.btnRegister);

        assertTrue(idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null));
        assertOpened(register, LoadingDataActivity.class);
        // The server starts this test with no members, so the registered member is the first in
        // the list and got MemberID 1 from addMember.
        ShopServer.Member created = server.members().get(0);
        assertEquals("منى حسن", created.Name);
        assertEquals("مطبعة منى حسن", created.CoName);
        assertEquals("mona@example.com", created.Email);
        Member stored = currentUser();
        assertEquals(created.MemberID, stored.MemberID);
        assertEquals("منى حسن", stored.Name);
        assertEquals("مطبعة منى حسن", stored.CoName);
    }

    @Test
    public void registerShowsFieldErrorsAndTheServersRefusal() throws Exception {
        server.addMember("Ali Samir", "Samir Co", "01233333333", "secret1", "ali@example.com", 0);
        RegisterPageActivity register = fillRegister();
        // An email with no dot after the @ must get a field error before anything is sent.
        fill(register, R.id.txtEmail, "mona@example");
        click(register, R.id.btnRegister);
        assertNotNull(error(register, R.id.txtEmail));

        // A ".studio" address must pass the app's email check, so this attempt reaches the server.
        fill(register, R.id.txtEmail, "mh@example.studio");
        // "01233333333" already belongs to the member added above, so UserRegister answers with
        // the mobileTaken refusal and creates no member.
        fill(register, R.id.txtMobile, "01233333333");
        click(register, R.id.btnRegister);
        String taken = text("mobileTaken");
        assertTrue(idleUntil(() -> taken.equals(message(ShadowAlertDialog.getLatestAlertDialog()))));
        // Only the member added at the start of the test exists.
        assertEquals(1, server.members().size());
        assertNull(currentUser());
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void forgottenPasswordShowsTheServersAnswer() throws Exception {
        // UserForgetPassword finds the member by mobile and compares the email, sent under
        // "Password", with Email while ignoring case.
        server.addMember("Hana Fathy", "Fathy Co", "01544444444", "secret1", "hf@fathy.studio", 0);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.etMobile)).setText("01544444444");
        ((EditText) forget.findViewById(R.id.etEmail)).setText("hf@fathy.studio");
        click(forget, R.id.btnSend);
        // the progress dialog comes first: wait for the answer's own text
        assertTrue(idleUntil(() -> "تم ارسال كلمة المرور علي البريد الخاص بكم..".equals(message(ShadowAlertDialog.getLatestAlertDialog()))));

        ((EditText) forget.findViewById(R.id.etEmail)).setText("other@example.com");
        // With a different email, the server answers with the emailMismatch refusal text.
        click(forget, R.id.btnSend);
        String mismatch = text("emailMismatch");
        assertTrue(idleUntil(() -> mismatch.equals(message(ShadowAlertDialog.getLatestAlertDialog()))));
    }

    @Test
    public void anHtmlPageForAnAnswerShowsAnErrorOnLoginAndForgottenPassword() throws Exception {
        // After serveAWebPageForTheApi, both the toast on login and the dialog on forgotten
        // password must show R.string.error_message.
        serveAWebPageForTheApi();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.etMobile, "01012345678");
        fill(login, R.id.txtPassword, "secret1");
        click(login, R.id.btnLogin);
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(login.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.etMobile)).setText("01544444444");
        ((EditText) forget.findViewById(R.id.etEmail)).setText("hana@example.com");
        click(forget, R.id.btnSend);
        // The string is read before waiting so the polling lambda only compares against it.
        String failed = forget.getString(R.string.error_message);
        assertTrue(idleUntil(() -> failed.equals(message(ShadowAlertDialog.getLatestAlertDialog()))));
    }

    /** The register form filled with valid values. */
    private static RegisterPageActivity fillRegister() {
        // setup() creates, starts and resumes the screen, so its fields exist before they are
        // filled. The mobile has eleven digits, one more than the length the login check refuses.
        RegisterPageActivity register = Robolectric.buildActivity(RegisterPageActivity.class).setup().get();
        fill(register, R.id.txtName, "منى حسن");
        fill(register, R.id.txtCompanyName, "مطبعة منى حسن");
        fill(register, R.id.txtMobile, "01222222222");
        fill(register, R.id.txtEmail, "mona@example.com");
        fill(register, R.id.txtPassword, "secret1");
        return register;
    }

    private static void fill(Activity activity, int id, String text) {
        ((FloatLabeledEditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        // The error is set on the wrapper's second child, which must be an EditText. Child 0 is a
        // different view.
        return ((EditText) ((FloatLabeledEditText) activity.findViewById(id)).getChildAt(1)).getError();
    }

    private static void click(Activity activity, int id) {
        ((TextView) activity.findViewById(id)).performClick();
    }

    private static void assertOpened(Activity from, Class<? extends Activity> next) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Opening the next screen must also finish the current one.
        assertTrue(from.isFinishing());
    }

    private static Member currentUser() {
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser();
    }

    private static String message(AlertDialog dialog) {
        // Gives null while no dialog exists yet, so idleUntil can keep polling safely until the
        // expected message appears.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A refusal's text, as the stand-in's data file holds it. */
    private static String text(String key) throws Exception {
        // Reads DEFAULT_CATALOGUE relative to the working directory and not the
        // shopserver.catalogue property. The texts match the server's only when the server runs on
        // that default file.
        try (FileReader reader = new FileReader(ShopServer.DEFAULT_CATALOGUE)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("texts").get(key).getAsString();
        }
    }
}
