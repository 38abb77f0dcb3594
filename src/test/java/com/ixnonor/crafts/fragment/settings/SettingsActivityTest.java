/*
 * Drives SettingsActivity under Robolectric by clicking its cards and checking what each one does:
 * the intent it starts, the label it shows and the values it writes to the app's SharedPreferences
 * file. Work that a click posts runs only when the main looper is idled. open() takes the next
 * started activity from the activity's shadow, so each click must start exactly one activity
 * before the next read. The login test also plays out the result round trip: settings starts
 * NewLoginActivity for a result, and that screen starts Google sign-in for a result. The answers
 * are then fed back in reverse order.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static final String PKG = "dance.lessons.children.learning";
    /**
     * JUnit builds a new instance for every test, so each test gets a fresh activity. Robolectric
     * resets the application and its preferences between tests, so no test sees another's writes.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PKG, Context.MODE_PRIVATE);
    /**
     * setup() runs create, start, post-create, resume and visible, so the cards can be clicked at
     * once.
     */
    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /**
     * Clicks a card and runs what it posted to the main looper. It then takes the next intent
     * started with startActivity, which is null when the click started nothing.
     */
    private Intent open(int card) {
        settings.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * getShortClassName gives the full class name here, because these classes lie outside the
     * package dance.lessons.children.learning. Extras that are absent print as null, so the
     * favourites card gives FavoriteActivity followed by null.
     */
    private String screen(int card) {
        Intent intent = open(card);
        return intent.getComponent().getShortClassName() + " " + intent.getExtras();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the most recent AlertDialog and runs what that posts. It must
     * follow a click that opened a dialog.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardsOpenTheirScreens() {
        assertEquals("Version 1.0", text(R.id.version));
        assertEquals("com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms Bundle[{privacy=privacy}]", screen(R.id.privacyPolicy));
        assertEquals("com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms Bundle[{termsofuse=termsofuse}]", screen(R.id.TermsOfUse));
        assertEquals("com.ixnonor.crafts.fragment.favorite.FavoriteActivity null", screen(R.id.favs));
        assertEquals("com.ixnonor.crafts.activity.SignupActivity null", screen(R.id.newCategory));
        assertEquals("com.ixnonor.crafts.fragment.lanugage.LanguageActivity null", screen(R.id.changelanguage));
        assertEquals("com.ixnonor.crafts.newOnboarding.NewOnboardingActivity Bundle[{openPage=changePref}]", screen(R.id.changePrefs));
        assertEquals("com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity Bundle[{fromCardView=fromCardView}]", screen(R.id.RemoveAds));
        // Sharing goes through a chooser, so the started intent wraps the share intent in
        // EXTRA_INTENT. The store page of the package is in that inner intent's EXTRA_TEXT.
        Intent share = open(R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, share.getStringExtra(Intent.EXTRA_TEXT));
        // Rating and more apps start no component of their own; they are checked through the
        // intent's data URI.
        assertEquals("market://details?id=" + PKG, open(R.id.RateApp).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", open(R.id.moreappsRelative).getDataString());
    }

    @Test
    public void themeUpsellsFreeUsersAndCyclesForPremium() {
        assertEquals("Auto", text(R.id.darkThemearrow));
        // For a free user the click leaves the theme alone. It raises a dialog, and confirming
        // that dialog opens the premium screen.
        settings.findViewById(R.id.darkTheme).performClick();
        confirm();
        assertEquals("com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // commit writes synchronously, so the very next click already reads purchased as true.
        prefs.edit().putBoolean("purchased", true).commit();
        // Each step holds the label, the stored themeOfApp and the AppCompat default night mode.
        // From Auto the clicks go to Dark (2, MODE_NIGHT_YES), then Light (1, MODE_NIGHT_NO), then
        // back to Auto (-1, MODE_NIGHT_FOLLOW_SYSTEM). So the stored value always equals the mode
        // handed to AppCompatDelegate.
        String[] expected = {"Dark 2 2", "Light 1 1", "Auto -1 -1"};
        for (String step : expected) {
            settings.findViewById(R.id.darkTheme).performClick();
            assertEquals(step, text(R.id.darkThemearrow) + " " + prefs.getInt("themeOfApp", 0) + " " + AppCompatDelegate.getDefaultNightMode());
        }
    }

    @Test
    public void notificationCardTogglesAndShowsOffWithoutPermission() {
        // POST_NOTIFICATIONS is not granted yet. The read default is true, so a false here means
        // false was stored at setup.
        assertEquals("Off false", text(R.id.autoMayarrow) + " " + prefs.getBoolean("notification", true));
        settings.findViewById(R.id.autoMay).performClick();
        // The click turns notifications on although the permission is still missing.
        // NotifyPermissionAsked is read with a true default, so its false was stored.
        assertEquals("On true false", text(R.id.autoMayarrow) + " " + prefs.getBoolean("notification", false) + " " + prefs.getBoolean("NotifyPermissionAsked", true));
        settings.findViewById(R.id.autoMay).performClick();
        assertEquals("Off false", text(R.id.autoMayarrow) + " " + prefs.getBoolean("notification", true));
        // With the permission granted and the preference true, a newly built activity reads both
        // at setup and shows On.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs.edit().putBoolean("notification", true).commit();
        TextView label = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.autoMayarrow);
        assertEquals("On", label.getText().toString());
    }

    /** Runs the login screen the card opened and hands its answer back to the settings. */
    private void login(Intent googleAnswer) throws InterruptedException {
        // The same intent object is passed back to receiveResult, which uses it to match the
        // result to the request settings made.
        Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;
        NewLoginActivity screen = Robolectric.buildActivity(NewLoginActivity.class, login).setup().get();
        if (googleAnswer != null) {
            // The login screen started Google sign-in for a result during setup. resolveActivity
            // must find an activity declared for that intent, and the prepared answer comes back
            // as RESULT_OK.
            Intent google = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertNotNull(screen.getPackageManager().resolveActivity(google, 0));
            shadowOf(screen).receiveResult(google, Activity.RESULT_OK, googleAnswer);
        }
        // Google's sign-out task completes off the main thread.
        AppRun.await(screen::isFinishing, 5000);
        // Hands on whatever result code and data NewLoginActivity set before it finished.
        shadowOf(settings).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void signInSwitchesTheCardToLogOutAndBack() throws Exception {
        assertEquals("Log in / Sign up", text(R.id.cardLoginText));
        settings.findViewById(R.id.cardLogin).performClick();
        // The claims JSON is encoded in the URL-safe Base64 alphabet on one line, as the middle
        // segment of the token.
        String claims = Base64.encodeToString("{\"email\":\"ann@mail.example\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // The library's own reader of a saved account: one with a Google ID token (a JWT).
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"tokenId\":\"h." + claims + ".s\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"1\"}");
        // The account and a success Status go into the extras that Google's sign-in result is read
        // from. The Firebase user that follows carries the email from the token's claims.
        login(new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertEquals("Log out ann@mail.example", text(R.id.cardLoginText) + " " + FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Logging out: the click asks for confirmation, and confirming starts the login screen for
        // a result again. That screen starts no Google sign-in, so login gets null.
        settings.findViewById(R.id.cardLogin).performClick();
        confirm();
        login(null);
        assertEquals("Log in / Sign up", text(R.id.cardLoginText));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
