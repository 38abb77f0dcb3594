/*
 * Shows a splash layout for a short delay, then opens MainActivity and closes itself. onCreate
 * picks the premium theme and applies a saved non-English locale before super.onCreate. It then
 * clears the stored course selection, styles the layout, keeps any "link" extra in deepLink and
 * starts splashThread. That thread waits one second, launches MainActivity with the link and
 * starts a two-second timer whose onFinish closes the splash. A separate permission path through
 * showPermissionDialog and onRequestPermissionsResult shares permissionRequestCount,
 * requiredPermissions and splashThread with that sequence.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dance.lessons.children.learning.R;

import java.util.Locale;

public class SplashScreen extends Activity {

    /**
     * Incremented by showPermissionDialog and compared with 2 in onRequestPermissionsResult to
     * decide between moving on and asking again.
     */
    int permissionRequestCount = 0;
    String[] requiredPermissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Built and started in onCreate; its run method is what moves from the splash to MainActivity.
     */
    Thread splashThread;

    /**
     * Switches only when the current primary locale differs from the requested one and its
     * language is English. A device in en-US asked for "de" gets German, while a device set to fr
     * keeps French. Any failure is logged and the configuration stays unchanged.
     */
    public void setAppLocale(Context context,Locale locale) {
        try {
            Resources resources = context.getResources();

            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = getPrimaryLocale(configuration);
            if (null != currentLocale) {

                if (!currentLocale.equals(locale) && currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                    Locale.setDefault(locale);
                    Configuration conf = new Configuration(configuration);
                    conf.setLocale(locale);
                    resources.updateConfiguration(conf, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a new Typeface from the bundled asset font on each call; onCreate calls it once for
     * each of the two titles.
     */
    public Typeface getRobotoTypeface(final Context context) {
        AssetManager am = context.getAssets();
        return Typeface.createFromAsset(am, "Roboto-Regular.ttf");
    }

    /**
     * Returns the first entry of the configuration's locale list, or null if reading it throws, in
     * which case setAppLocale changes nothing.
     */
    private Locale getPrimaryLocale(Configuration configuration) {
        try {
            return configuration.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Counts the request at once, then waits about 800 ms on a CountDownTimer before building the
     * dialog. The dialog is not cancelable, so the user must press OK, which requests
     * requiredPermissions under code 224 and routes the answer to onRequestPermissionsResult.
     */
    void showPermissionDialog() {
        try {
            permissionRequestCount += 1;
            new CountDownTimer(800, 1000) {

                public void onTick(long millisUntilFinished) {
                    // not using
                }

                public void onFinish() {

                    try {

                        final AlertDialog permissionDialog = new AlertDialog.Builder(SplashScreen.this)
                                .setCancelable(false)
                                .setMessage(R.string.promt_permissions2)
                                .setPositiveButton(R.string.ok_text,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                try {
                                                    ActivityCompat
                                                            .requestPermissions(SplashScreen.this,
                                                                    requiredPermissions,
                                                                    224);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).create();
                        permissionDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme must be set before super.onCreate and setContentView, otherwise the layout
            // would inflate with the default theme.
            if (getSharedPreferences(
                    getPackageName(),
                    Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            android.util.Log.d("afawefaw","id: "+"dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId",""));
            android.util.Log.d("afawefaw","dietListJson_ : "+getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId",""), ""));
            /*remove tocourse pref*/
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId","")).apply();
            // Together with the lines around it, this clears the stored course selection each time
            // the splash starts.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseName").apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Defaults to "en", and only a different stored language is applied, before
            // super.onCreate so the layout inflates with the changed resources.
            String language = getSharedPreferences(getPackageName(),
                    Context.MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(language);
            if (!language.equals("en"))
                setAppLocale(SplashScreen.this, locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        try {
            if(getSharedPreferences(
                    getPackageName(),
                    Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                // Premium installs get a fixed background colour and the title text replaced with
                // "PREMIUM".
                findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView)findViewById(R.id.textView3)).setText("PREMIUM");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // The link extra, when present, is kept in deepLink so splashThread can forward it to
            // MainActivity; without it deepLink keeps its empty default.
            if(getIntent().hasExtra("link")){
                deepLink=getIntent().getStringExtra("link");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            TextView title = (TextView) findViewById(R.id.textView3);
            TextView title2 = (TextView) findViewById(R.id.textView);
            ImageView icon1= ((ImageView)findViewById(R.id.imageView4));
            ImageView icon2= ((ImageView)findViewById(R.id.imageView));


            title.setTypeface(getRobotoTypeface(getApplicationContext()));
            title2.setTypeface(getRobotoTypeface(getApplicationContext()));
            title.setVisibility(View.VISIBLE);
            icon1.setImageResource(R.drawable.ic_launcher1);
            icon2.setVisibility(View.GONE);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Constructed here but started only by splashThread after MainActivity is launched. With
        // the one-second sleep first, the splash closes about three seconds after onCreate.
        final CountDownTimer timer=new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // called when the countdowntimer finishes
                try {


                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        splashThread = new Thread() {
            @Override
            public void run() {

                try {
                    // The launch sits in finally, so an interrupt only cuts the one-second wait
                    // short and never skips opening MainActivity.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {


                    Intent mainMenuIntent = new Intent(
                            SplashScreen.this, MainActivity.class);
                    try{
                        // Only a non-empty link is forwarded; if getStringExtra gave null this
                        // throws, the exception is logged, and the launch still goes ahead.
                        if(!deepLink.isEmpty())
                            mainMenuIntent.putExtra("link",deepLink);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    startActivity(mainMenuIntent);
                    try {
                        timer.start();

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }
        };

        splashThread.start();

        // Sets changeLogShown to true on every launch, right after the thread has been started.
        try {
            /*Change log*/

            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("changeLogShown",true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts empty, so splashThread forwards no link when the intent carries none.
     */
    String deepLink="";

    /**
     * Returns false at the first permission not granted and true otherwise. That includes a null
     * context, a null or empty array, and an exception during the check. With the one entry in
     * requiredPermissions, the result is just whether that permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        if (context != null && permissions != null) {
            try {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 224, the one the dialog's OK button uses, is handled; other codes are
        // ignored.
        switch (requestCode) {

            case 224: {
                // If request is cancelled, the result arrays are empty.
                try {
                    // Both branches run the same check, so the grant result itself does not change
                    // the outcome; a cancelled request has an empty grantResults and takes the
                    // else branch.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        {
                            // The splash goes on when the permissions are now held or fewer than
                            // two dialogs have been shown; otherwise the dialog appears again and
                            // raises the count. With permissionRequestCount at 2 and the
                            // permission still denied, the dialog shows a third time.
                            if ((hasPermissions(this,
                                    requiredPermissions))
                                    || (permissionRequestCount < 2)) {
                                splashThread.start();
                            } else {
                                showPermissionDialog();
                            }
                        }

                    } else {

                        if ((hasPermissions(this,
                                requiredPermissions))
                                || (permissionRequestCount < 2)) {
                            splashThread.start();
                        } else {
                            showPermissionDialog();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;

            }
        }
    }
}
