/*
 * Builds the settings screen by inflating a layout of cards and reading flags from the app's
 * private SharedPreferences file, which is named after the package. It reads premium,
 * notification, theme and language flags, then shows, hides or relabels the cards based on those
 * flags and on the package name. Each card gets a click listener that either writes a preference
 * in place, as the notification toggle and the premium-only theme cycle do, or starts another
 * screen, sometimes logging an analytics event tagged with the stored language. Sign-in and
 * sign-out go through NewLoginActivity via an activity-result launcher that is registered while
 * the view is built. The launcher's callback relabels the login card from the status the login
 * screen returns.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.newOnboarding.NewOnboardingActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import dance.lessons.children.learning.R;

public class SettingsFragment extends Fragment {

    Boolean enabledFlag = true;
    SharedPreferences preferences;
    /**
     * Registered in onCreateView and used only by the login card's click handler, so it must be
     * set up before that card can be tapped.
     */
    private ActivityResultLauncher<Intent> loginLauncher;
    View rootView;
    /**
     * Shared between the initial theme labelling and the theme card's click handler, which
     * rewrites it on each cycle step.
     */
    TextView themeLabel;
    /**
     * Set during setup and later rewritten by the notification card's toggle, so both paths must
     * keep the label and the "notification" preference in step.
     */
    TextView notificationLabel;
    ImageView removeAdsArrow;
    /**
     * Snapshot taken when the view is built; the theme card recomputes its own value on each click
     * instead of reading this field.
     */
    boolean isPremium = false;
    /**
     * Stored preference value with a default of true, so an install that has never written the key
     * starts with notifications shown as on.
     */
    boolean notificationsEnabled = true;
    ScrollView scrollView;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        rootView = layoutInflater.inflate(dance.lessons.children.learning.R.layout.fragment_settings2, viewGroup, false);
        // Every later read and write in this fragment uses this one private file, and the
        // listeners that open it again by the same package name reach the same data.
        preferences = requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // A user counts as premium if any one of the four purchase or subscription flags is true;
        // all four default to false, so a fresh install is not premium.
        isPremium = preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false) || preferences.getBoolean("ConsumablePremiumFullApp", false);
        notificationsEnabled = preferences.getBoolean("notification", true);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        CardView tellFriendRelative = rootView.findViewById(R.id.tellFriendRelative);

        CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);

        CardView termsOfUse = rootView.findViewById(R.id.TermsOfUse);
        CardView rateApp = rootView.findViewById(R.id.RateApp);
        CardView moreAppRelative = rootView.findViewById(R.id.moreappsRelative);
        CardView removeAd = (CardView) rootView.findViewById(R.id.RemoveAds);
        CardView autoMay = rootView.findViewById(R.id.autoMay);
        CardView changePrefs = rootView.findViewById(R.id.changePrefs);
        CardView favs = rootView.findViewById(R.id.favs);
        CardView changeLanguage = rootView.findViewById(R.id.changelanguage);
        CardView newCategory = rootView.findViewById(R.id.newCategory);
        CardView darkTheme = rootView.findViewById(R.id.darkTheme);
        CardView cardLogin = rootView.findViewById(R.id.cardLogin);
        CardView NeedHelp = rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = (ImageView) rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView = rootView.findViewById(R.id.scrollView);


        try {


            // Hides the "more apps" and "tell a friend" cards for one specific package name only;
            // every other package keeps both visible.
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreAppRelative.setVisibility(View.GONE);
                tellFriendRelative.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The login card is shown only when the package name matches one of the twelve listed
            // names; any other build hides it, so the sign-in flow below cannot be reached there.
            if (getActivity().getPackageName().equals("men.hairstyle.haircut") || getActivity().getPackageName().equals("com.ixnonor.hairstyles") ||getActivity().getPackageName().equals("com.ixnonor.haircare") ||getActivity().getPackageName().equals("beauty.skin.care.app") || getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial") || getActivity().getPackageName().equals("korean.skin.care.face.routine") || getActivity().getPackageName().equals("com.ixnonor.beautyvideos") || getActivity().getPackageName().equals("com.ixnonor.beautycare") || getActivity().getPackageName().equals("men.grooming.tips.skincare") || getActivity().getPackageName().equals("face.yoga.glowing.skin") || getActivity().getPackageName().equals("short.hairstyles.steps") || getActivity().getPackageName().equals("african.braids.hairstyle")) {
                cardLogin.setVisibility(View.VISIBLE);
            } else {
                cardLogin.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The help card is hidden in every build, whatever the package name.
            NeedHelp.setVisibility(View.GONE);
            NeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check is a substring test, so any package name containing "kids" anywhere hides the
        // request-category card.
        if (getActivity().getPackageName().contains("kids")) {
            newCategory.setVisibility(View.GONE);
        } else {
            newCategory.setVisibility(View.VISIBLE);
        }


        try {
            // Reads this app's own versionName from the package manager; for example, "1.4.2" is
            // shown as "Version 1.4.2".
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = packageInfo.versionName;
            version = "Version " + version;

            TextView tv = rootView.findViewById(R.id.version);
            tv.setText(version);
            tv.setTypeface(getAppTypeface(getContext()));

            Log.d("versionnum","no: " + version);
        } catch (PackageManager.NameNotFoundException e) {

            // If the package lookup fails, the version label keeps whatever text the layout gives
            // it, and only a log line records the error.
            Log.d("versionnum","error: " + e.getMessage());
            e.printStackTrace();
        }

        // Everything up to the launcher registration runs inside one try block, so a missing view
        // or font here stops the steps after it in this block.
        try {

            ((TextView) rootView.findViewById(R.id.privacyPolicyText1)).setTypeface(getAppTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.changelanguageText)).setTypeface(getAppTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.TermsOfUseText1)).setTypeface(getAppTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.text1)).setTypeface(getAppTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.newCategoryText)).setTypeface(getAppTypeface(getContext()));
            // Kept in a local variable so that both the launcher callback and the initial
            // login/logout labelling below can update the same view.
            TextView tv_cardLogin= rootView.findViewById(R.id.cardLoginText);
            tv_cardLogin.setTypeface(getAppTypeface(getContext()));
            // Despite its id, this view is a text label that later shows Auto, Dark or Light.
            themeLabel = rootView.findViewById(R.id.darkThemearrow);
            themeLabel.setTypeface(getAppTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.text4)).setTypeface(getAppTypeface(getContext()));


            TextView removeAdsText = (TextView) rootView.findViewById(R.id.RemoveAdsText);
            removeAdsText.setTypeface(getAppTypeface(getContext()));
            // Premium users see the remove-ads text replaced by a premium label; non-premium users
            // keep the layout's original text.
            if (isPremium) {
                removeAdsText.setText(getString(dance.lessons.children.learning.R.string.premium_user));
            }
            notificationLabel = rootView.findViewById(R.id.autoMayarrow);

            notificationLabel.setTypeface(getAppTypeface(getContext()));
            // The first label comes only from the stored preference; the permission check that
            // follows may override it.
            if (notificationsEnabled) {
                notificationLabel.setText(getString(dance.lessons.children.learning.R.string.notify_on));
            } else {
                notificationLabel.setText(getString(dance.lessons.children.learning.R.string.notify_off));
            }
            try {
                // If the notification permission is not granted, the label switches to "off" and
                // the stored flag is forced to false. For example, a stored true with the
                // permission denied ends up saved as false, so the toggle's next tap will turn it
                // on again.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
                    notificationLabel.setText(getContext().getResources().getString(dance.lessons.children.learning.R.string.off));
                    preferences.edit().putBoolean("notification",false).apply();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


            ((TextView) rootView.findViewById(R.id.autoMayText)).setTypeface(getAppTypeface(getContext()));

            ((TextView) rootView.findViewById(R.id.favsText)).setTypeface(getAppTypeface(getContext()));
            ((TextView) rootView.findViewById(R.id.changePrefsText)).setTypeface(getAppTypeface(getContext()));
            // The Activity Result API requires registration before the fragment is started, which
            // is why this happens while the view is created rather than inside the click handler.
            loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResultInfo) {
                    // Only an OK result is handled; a cancelled login screen leaves the card label
                    // unchanged.
                    if (activityResultInfo.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = activityResultInfo.getData();
                        String result=null;
                        if (intent != null) {
                            // The login screen reports its outcome through the "status" string
                            // extra; with no data intent, the result stays null and neither branch
                            // below matches.
                            result = intent.getStringExtra("status");
                        }
                        Log.e("sajfkhldf", String.valueOf(result));

                        // Calling equals on the literal handles a null result; any status other
                        // than these two leaves the label as it was.
                        if ("signInSuccess".equals(result)) {
                            // On successful sign-in
                            tv_cardLogin.setText(R.string.log_out);
                        } else if ("signOutSuccess".equals(result)) {
                            // On successful sign-out
                            tv_cardLogin.setText(R.string.login_signup);
                        }
                    }
                }
            });

            // The starting label reflects the signed-in Firebase user at the time the view is
            // built. When no user is signed in, the stored userEmailId is also cleared to an empty
            // string.
            if (user != null) {
                tv_cardLogin.setText(getString(R.string.log_out));
            } else {
                tv_cardLogin.setText(getString(dance.lessons.children.learning.R.string.login_signup));
                preferences.edit().putString("userEmailId", "").apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        cardLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is read again at click time, not taken from the value captured
                // at creation, so a sign-in or sign-out that has happened since then picks the
                // right branch.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user == null) {
                    // A signed-out user goes straight to the login screen with the "signIn"
                    // action; the result comes back to the launcher callback, which relabels the
                    // card.
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    loginLauncher.launch(intent);
                }else{
                    // A signed-in user must confirm first; only the Yes button starts the login
                    // screen with the "signOut" action, while No just closes the dialog.
                    new AlertDialog.Builder(requireContext())
                            .setTitle(getString(R.string.confirm_logout)) // Set the title
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout)) // Set the message
                            .setPositiveButton(requireContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() { // Set the positive button and its click listener
                                public void onClick(DialogInterface dialog, int which) {
                                    // Actions to perform when the "Yes" button is clicked
                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");
                                    intent.putExtra("fromWhichPage", "fromSettings");
                                    loginLauncher.launch(intent);
                                }
                            })
                            .setNegativeButton(requireContext().getResources().getString(R.string.no), null) // Set the negative button and its click listener (null to just dismiss the dialog)
                            .show(); // Show the AlertDialog
                }
            }
        });


        // Premium users lose the arrow and the card is disabled, so the purchase screen behind it
        // is not offered to them.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAd.setEnabled(false);
        }

        try {
            // Theme codes stored under "themeOfApp" map as -1 to Auto (also the default when
            // unset), 2 to Dark and 1 to Light; any other stored number leaves the label with its
            // layout text.
            if (preferences.getInt("themeOfApp", -1) == -1) {
                themeLabel.setText("Auto");
            } else if (preferences.getInt("themeOfApp", -1) == 2) {
                themeLabel.setText("Dark");
            } else if (preferences.getInt("themeOfApp", -1) == 1) {
                themeLabel.setText("Light");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            darkTheme.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Recomputed from preferences on every tap, shadowing the field, so a purchase
                    // made after the screen opened unlocks theme switching without rebuilding the
                    // view.
                    boolean isPremium = (preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false) || preferences.getBoolean("ConsumablePremiumFullApp", false));
                    if (!isPremium) {
                        try {
                            // Non-premium users get a dialog with a single button that opens the
                            // purchase screen; the theme is not changed.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            AlertDialog alertDialog = builder.create();


                            alertDialog.setTitle(getString(R.string.discovered_premium));
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.get_it_now), (dialog, which) -> {
                                dialog.dismiss();
                                try {
                                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                                    intent.putExtra("fromCardView", "fromCardView");

                                    getContext().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Cycle the theme: auto -> dark -> light -> auto
                        try {
                            // Each tap moves one step: Auto (-1) becomes Dark (2), then Light (1),
                            // then Auto again. Each step saves the new code, applies the matching
                            // AppCompat night mode and updates the label. For example, a stored 2
                            // becomes 1 with MODE_NIGHT_NO.
                            if (preferences.getInt("themeOfApp", -1) == -1) {
                                preferences.edit().putInt("themeOfApp", 2).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeLabel.setText("Dark");
                            } else if (preferences.getInt("themeOfApp", -1) == 2) {
                                preferences.edit().putInt("themeOfApp", 1).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeLabel.setText("Light");

                            } else if (preferences.getInt("themeOfApp", -1) == 1) {
                                preferences.edit().putInt("themeOfApp", -1).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeLabel.setText("Auto");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("settingstheme","error: " + e.getMessage());
            e.printStackTrace();
        }


        removeAd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Clears the premiumFromSettings flag before opening the purchase screen with the
                // fromCardView extra.
                preferences.edit().putBoolean("premiumFromSettings", false).apply();

                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(intent);
                    Log.d("clickedcard", "ads");
                    try {
                        Bundle bundle = new Bundle();
                        String language;
                        // Opens the same package-named private file as the preferences field, only
                        // to read the chosen language for the analytics event; "en" is used when
                        // none has been stored.
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

                        language = prefs.getString("languageset", "en");
                        bundle.putString("language", language);
                        // The event is logged after startActivity, and its own try block means an
                        // analytics failure does not affect the screen that has already been
                        // started.
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        newCategory.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {


                    // Opens the sign-up screen and then logs a "settingsRequestCategory" event
                    // with the stored language.
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);

                    try {
                        Bundle bundle = new Bundle();
                        String language;
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

                        language = prefs.getString("languageset", "en");
                        bundle.putString("language", language);
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });


        autoMay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                // Toggles the stored notification flag and its label. The else-if re-reads the
                // same key with the same default, so each tap runs exactly one branch.
                if (!preferences.getBoolean("notification", true)) {

                    notificationLabel.setText(getString(R.string.notify_on));
                    preferences.edit().putBoolean("notification", true).apply();
                    // On Android 13 and later, if turning notifications on finds the runtime
                    // permission missing, the NotifyPermissionAsked flag is reset to false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            try {
                                preferences.edit().putBoolean("NotifyPermissionAsked",false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    Log.d("notificatonis", "f " + preferences.getBoolean("notification", true));
                } else if (preferences.getBoolean("notification", true)) {
                    // Turning notifications off only updates the label and the stored flag; the
                    // system permission is left as it is.
                    notificationLabel.setText(getString(R.string.notify_off));
                    preferences.edit().putBoolean("notification", false).apply();

                    Log.d("notificatonis", "t " + preferences.getBoolean("notification", true));
                }


                Log.d("clickedcard", "notification");


            }
        });

        changePrefs.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Opens the onboarding flow on its preference-changing page, selected by the
                    // "openPage" extra.
                    Intent intent = new Intent(requireActivity(), NewOnboardingActivity.class);
                    intent.putExtra("openPage", "changePref");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            changeLanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("premiumidVals","5 multiplelanguages: " + preferences.getBoolean("multiplelanguages", false));
        // The final visibility depends only on the "multiplelanguages" flag, which defaults to
        // false, so the language card stays hidden unless that flag has been stored as true.
        if (preferences.getBoolean("multiplelanguages", false)) {
            changeLanguage.setVisibility(View.VISIBLE);
        } else {
            changeLanguage.setVisibility(View.GONE);
        }
        // for changing language

        changeLanguage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Opens the language picker and then logs a "settingslanguageChoser" event
                    // with the currently stored language.
                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);

                    try {
                        Bundle bundle = new Bundle();
                        String language;
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

                        language = prefs.getString("languageset", "en");
                        bundle.putString("language", language);
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // PrivacyPolicy


        privacyPolicy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {


                    // Privacy policy and terms of use open the same activity; which content it
                    // shows is chosen by whether the "privacy" or the "termsofuse" extra is
                    // present.
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    startActivity(intent);
                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Terms of use

        termsOfUse.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {


                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    startActivity(intent);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Fav Activity

        favs.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Starts the favorites screen through the hosting activity; any failure is
                    // only printed.
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

        });

        // Tell friend start

        tellFriendRelative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "tell friends");

                    // Shares a plain-text store link built from this app's own package name
                    // through the system chooser, with a fixed subject line.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                    String chooserTitle = "Enjoy this awesome app";
                    String sub = "Enjoy this awesome app";
                    intent.putExtra(Intent.EXTRA_SUBJECT, sub);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(intent, chooserTitle));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        //Tell friend end

        /////////////// Rate app start

        rateApp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "rate app");

                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();

                    // Tries the market: scheme first so an installed store app handles it, and
                    // falls back to the web store page when no activity can handle that URI.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags keep the store page out of this app's back stack and let it open
                    // as its own document task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        ///////// Rate app end
        /////////// More app start.

        moreAppRelative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {

                    // Opens the developer's store page through whatever app handles a plain web
                    // link; the log line below runs whether or not the start succeeded.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");


            }

        });

        // ///////// More app end.

        try {
            // Applies the same ripple drawable as the foreground of each clickable card, giving
            // touch feedback on top of the card content.
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            termsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            tellFriendRelative.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            moreAppRelative.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            rateApp.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            removeAd.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));

            favs.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            try {
                // Wrapped on its own so that a missing drawable here is reported separately from
                // the other cards.
                autoMay.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Loads the bundled Roboto-Regular font from the assets folder for the given context; every
     * label on the screen is styled through this method.
     */
    public Typeface getAppTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }
}
