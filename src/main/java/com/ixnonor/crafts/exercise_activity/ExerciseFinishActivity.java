/*
 * Shows the end-of-workout screen for a pack. It records the pack's finish day in shared
 * preferences, then reads that record back to tick off days of the week and label the week number.
 * It also shows the stored workout time and calories, plays confetti, applause and a randomly
 * chosen song, and lets the user share a screenshot or return to the main screen. onCreate does
 * the setup in order: the JSON array under "finishedData" is updated before the tick row reads it,
 * so the current finish is counted when that write succeeds. shareImage relies on the views that
 * onCreate finds, and onStop and onDestroy stop the song.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import dance.lessons.children.learning.R;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {
    CardView shareCardView, doneCardView;
    RelativeLayout finishLayout;
    KonfettiView konfettiView;
    SharedPreferences prefs;
    MediaPlayer mediaPlayer, applausePlayer;
    TextToSpeech textToSpeech;
    /**
     * Parallel to languageLocales: index i of one array matches index i of the other, so both must
     * keep the same length and order. For example, "pt" at index 4 maps to Locale.US.
     */
    String[] supportedLanguages = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale []languageLocales = {Locale.FRENCH,Locale.GERMAN,Locale.US,Locale.ITALIAN,
            Locale.US,Locale.US,Locale.US,Locale.US, Locale.UK, Locale.JAPANESE};
    /**
     * Set from the intent extra "pack_name". It stays null when the extra is absent, and then
     * neither pack label is set.
     */
    String packName="";


    /**
     * Renders the view at its current size, drawing its background first (white when it has none)
     * and then the view itself. The view must already be laid out: a zero width or height makes
     * Bitmap.createBitmap throw, and shareImage's outer catch absorbs that.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);

        view.draw(canvas);
        return bitmap;
    }


    public void shareImage() {

        try{
            // Hides both buttons so they are left out of the screenshot; the last block puts them
            // back whether or not sharing worked.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch(Exception e){
            e.printStackTrace();
        }

        try {
            Bitmap bitmap = viewToBitmap(finishLayout);
            // Uses a my_images folder under the app's external cache, with a fixed file name, so
            // each share overwrites the previous image.
            File file = new File(this.getExternalCacheDir(), "my_images/");
            // have the object build the directory structure, if needed.
            file.mkdirs();

            File fileNew = new File(file,"Image_123.png");
            FileOutputStream out = new FileOutputStream(fileNew);
            try{
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG,  100 , out);
                }

                out.flush();
                out.close();
                // Besides this, the intent below grants read access through
                // FLAG_GRANT_READ_URI_PERMISSION.
                fileNew.setReadable(true, false);
                Log.d("shareimage","bitmap set");
            }catch(Exception e){
                Log.d("shareimage","bitmap error "+e.getMessage());
                e.printStackTrace();
            }

            try {
                String packageName = getPackageName();
                String name = getResources().getString(R.string.app_name);
                String text = getResources().getString(R.string.take_a_look_at);
                String message = text + " " + name;

                // The text becomes "<take_a_look_at> <app_name> <link_start><package name>", all
                // joined with single spaces except between link_start and the package name.
                message = message + " " + getResources().getString(R.string.link_start) + packageName;
                // FileProvider.getUriForFile throws IllegalArgumentException unless a provider
                // with this authority covers the file's path. The outer catch takes that, so
                // nothing is shared but the buttons still reappear.
                Uri uri = FileProvider.getUriForFile(this,
                        this.getPackageName()+".my.package.name.provider", fileNew);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // startActivity returns at once, so the buttons become visible again while the
                // chooser is open; the picture is already on disk by then.
                startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch(Exception e){

            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar styling sits in its own try, so a failure there only logs and the layout is
        // still set.
        try{
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.exercise_status));

            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");
        TextView packText = findViewById(R.id.textViewPack);
        if(packName!=null){
            packText.setText(packName);
        }

        try {
            // An absent key reads as an empty string, which gives a fresh empty array instead of a
            // parse.
            String finishedDataValue = prefs.getString("finishedData","");
            JSONObject jsonObject = new JSONObject();
            JSONArray finishedCatJArray = finishedDataValue.equals("")?new JSONArray():new JSONArray(finishedDataValue);
            // drop the stored entry for this pack if it is older than the day just finished
            for(int i=0; i<finishedCatJArray.length(); i++) {
                // Only the first entry for this pack is examined, because of the break. It is
                // removed only when its finishDay is below dateClicked, which defaults to 555 when
                // missing; otherwise it stays and a second entry is appended. Example: a stored
                // day 3 with dateClicked 4 is removed, and day 4 is appended.
                if(finishedCatJArray.getJSONObject(i).has("finishCatName") &&
                        packName.equals(finishedCatJArray.getJSONObject(i).getString("finishCatName"))){
                    if(finishedCatJArray.getJSONObject(i).getInt("finishDay")
                            < prefs.getInt("dateClicked",555))
                        finishedCatJArray.remove(i);
                    break;
                }
            }

            jsonObject.put("finishCatName", packName);
            // finishDay is 0 when dateClicked has never been stored.
            jsonObject.put("finishDay", prefs.getInt("dateClicked",0));

            // Putting at index length() appends to the end of the array.
            finishedCatJArray.put(finishedCatJArray.length(), jsonObject);
            prefs.edit().putString("finishedData", finishedCatJArray.toString()).apply();
        } catch (Exception e){
            Log.d("finishedData", "error: "+e.getMessage());
            e.printStackTrace();
        }
        Log.d("dataMetVa", "total met value: "+prefs.getFloat("metValueSum",0)+" , total workout time: "+prefs.getLong("totalWorkoutTime",0));
        TextView caloriesBurnedTv = findViewById(R.id.caloriesBurned);
        TextView totalTv = findViewById(R.id.minTotal);
        TextView totalWorkoutTimeTv = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);
        final LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        final LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);
        // Hidden for every default language other than English.
        if(!Locale.getDefault().getLanguage().equals("en")){
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }
        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the
                // task. SINGLE_TOP hands the intent to that instance when it is on top, instead of
                // creating a new one.
                Intent intent = new Intent(ExerciseFinishActivity.this,MainActivity.class);
                intent.putExtra("fromNotification",true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app's external cache needs the storage permission only before KitKat. There,
                // while it is not granted, this tap only requests it, using request code 12, and
                // nothing is shared.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission. WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission. WRITE_EXTERNAL_STORAGE},12);
                } else {
                    shareImage();
                }
            }
        });
        try {
            // Example: 45 shows "45" with "Sec". 150 shows "2" with "Min", and the 30-second
            // remainder is not displayed.
            if(prefs.getLong("totalWorkoutTime",0)<60){
                totalWorkoutTimeTv.setText(prefs.getLong("totalWorkoutTime",0)+"");
                totalTv.setText("Sec "+getResources().getString(R.string.total));
            }
            else{
                long totalSeconds = prefs.getLong("totalWorkoutTime",0);
                long minutes = totalSeconds / 60;
                long seconds = totalSeconds % 60;
                totalWorkoutTimeTv.setText(minutes + "");
                totalTv.setText("Min "+getResources().getString(R.string.total));
            }
            // Rounds the stored float to the nearest whole number; it is 0 when the key is absent.
            caloriesBurnedTv.setText(Math.round(prefs.getFloat("metValueSum",0)) + "");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        konfettiView = findViewById(R.id.viewKonfetti);
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language code's index in supportedLanguages selects the locale. "ru" gives
                // Locale.UK and "ja" gives Japanese, while codes not in the list, including "en",
                // fall to Locale.UK. The language is set before the status check below.
                if (Arrays.asList(supportedLanguages).contains(Locale.getDefault().getLanguage())) {
                    textToSpeech.setLanguage(languageLocales[Arrays.asList(supportedLanguages).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    textToSpeech.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    // The listener is attached only after a successful init, and its callbacks are
                    // empty.
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {

                        }

                        @Override
                        public void onError(String utteranceId) {

                        }
                    });
                }
            }
        });
        try {
            TextView textView1 = findViewById(R.id.dayOneText);
            TextView textView2 = findViewById(R.id.dayTwoText);
            TextView textView3 = findViewById(R.id.dayThreeText);
            TextView textView4 = findViewById(R.id.dayFourText);
            TextView textView5 = findViewById(R.id.dayFiveText);
            TextView textView6 = findViewById(R.id.daySixText);
            TextView textView7 = findViewById(R.id.daySevenText);

            ImageView imageView1 = findViewById(R.id.dayOneTick);
            ImageView imageView2 = findViewById(R.id.dayTwoTick);
            ImageView imageView3 = findViewById(R.id.dayThreeTick);
            ImageView imageView4 = findViewById(R.id.dayFourTick);
            ImageView imageView5 = findViewById(R.id.dayFiveTick);
            ImageView imageView6 = findViewById(R.id.daySixTick);
            ImageView imageView7 = findViewById(R.id.daySevenTick);

            // Starts at 1, so when no entry matches the pack, day 1 still gets its tick.
            int dayNumWeekAdded =1;
            if (!prefs.getString("finishedData","").equals("")) {
                JSONArray tempJArray = new JSONArray(prefs.getString("finishedData", ""));
                for (int i = 0; i < tempJArray.length(); i++) {
                    // An entry without finishCatName makes getString throw JSONException. The
                    // catch below takes it, ending both the tick and the week-label updates.
                    if (tempJArray.getJSONObject(i).getString("finishCatName").equals(packName) ) {
                        // finishDay + 1 > current is the same as finishDay >= current, so the loop
                        // keeps the largest finishDay for the pack, never less than 1. Example:
                        // entries with days 3 and 9 leave 9.
                        if (tempJArray.getJSONObject(i).getInt("finishDay") + 1 > dayNumWeekAdded) {
                            dayNumWeekAdded = tempJArray.getJSONObject(i).getInt("finishDay");
                        }

                    }
                }
                // The remainder sets how many leading days swap their number label for a tick. 9 %
                // 7 = 2 ticks days 1 and 2, and 7 or 14 gives 0, which ticks all seven. The value
                // is at least 1, so the remainder is never negative.
                switch (dayNumWeekAdded % 7) {
                    case 1: {
                        textView1.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2:{
                        textView1.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        textView2.setVisibility(View.GONE);
                        imageView2.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        textView1.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        textView2.setVisibility(View.GONE);
                        imageView2.setVisibility(View.VISIBLE);
                        textView3.setVisibility(View.GONE);
                        imageView3.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4: {
                        textView1.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        textView2.setVisibility(View.GONE);
                        imageView2.setVisibility(View.VISIBLE);
                        textView3.setVisibility(View.GONE);
                        imageView3.setVisibility(View.VISIBLE);
                        textView4.setVisibility(View.GONE);
                        imageView4.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 5: {
                        textView1.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        textView2.setVisibility(View.GONE);
                        imageView2.setVisibility(View.VISIBLE);
                        textView3.setVisibility(View.GONE);
                        imageView3.setVisibility(View.VISIBLE);
                        textView4.setVisibility(View.GONE);
                        imageView4.setVisibility(View.VISIBLE);
                        textView5.setVisibility(View.GONE);
                        imageView5.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 6: {
                        textView1.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        textView2.setVisibility(View.GONE);
                        imageView2.setVisibility(View.VISIBLE);
                        textView3.setVisibility(View.GONE);
                        imageView3.setVisibility(View.VISIBLE);
                        textView4.setVisibility(View.GONE);
                        imageView4.setVisibility(View.VISIBLE);
                        textView5.setVisibility(View.GONE);
                        imageView5.setVisibility(View.VISIBLE);
                        textView6.setVisibility(View.GONE);
                        imageView6.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 0: {
                        textView1.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                        textView2.setVisibility(View.GONE);
                        imageView2.setVisibility(View.VISIBLE);
                        textView3.setVisibility(View.GONE);
                        imageView3.setVisibility(View.VISIBLE);
                        textView4.setVisibility(View.GONE);
                        imageView4.setVisibility(View.VISIBLE);
                        textView5.setVisibility(View.GONE);
                        imageView5.setVisibility(View.VISIBLE);
                        textView6.setVisibility(View.GONE);
                        imageView6.setVisibility(View.VISIBLE);
                        textView7.setVisibility(View.GONE);
                        imageView7.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if(packName!=null){
                    // Example: day 9 gives 8 / 7 + 1 = 2, so the label reads "week 2". Day 7 gives
                    // week 1, the week whose seven ticks the switch above shows.
                    int weekNum = (((dayNumWeekAdded - 1)/7) +1);
                    packText.setText(packName+" week "+weekNum);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Initialize a new parade of colors
        List<Integer> colors = Arrays.asList(
                ContextCompat.getColor(this,R.color.pop_up_color_one),
                ContextCompat.getColor(this,R.color.pop_up_color_two),
                ContextCompat.getColor(this,R.color.pop_up_color_three)
        );

        // Emits 50 pieces per second for 5 seconds, about 250 pieces in all.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Pieces come from relative positions 0 to 1 across x at y 0, leave at angle 270 with a
        // 90-degree spread, and each lives 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .colors(colors)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.start(party);

        // Applause starts immediately, while the song is only created now and started later by the
        // handler.
        applausePlayer = MediaPlayer.create(this,R.raw.applause);
        applausePlayer.start();
        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2, and 0 falls to the default day_end1, so each of the three
        // songs is equally likely.
        int songNum = rand.nextInt(3);
        int songResId;
        switch(songNum){
            case 1:{
                songResId = R.raw.day_end2;
                break;
            }
            case 2:{
                songResId = R.raw.day_end3;
                break;
            }
            default:
                songResId = R.raw.day_end1;
        }
        // The song gets its own player; onStop and onDestroy stop it, and onDestroy releases the
        // applause player.
        mediaPlayer = MediaPlayer.create(this,songResId);

        // The Handler posts to the thread running onCreate, the main thread. It starts the song
        // 6300 ms after onCreate, regardless of the applause's length.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        }, 6300);
    }

    @Override
    protected void onDestroy() {
        // The song player is stopped here but not released, the applause player is released, and
        // speech is shut down. Each is null-checked, and exceptions are only logged, so
        // super.onDestroy still runs.
        try {
                    if(mediaPlayer!=null) {
                        mediaPlayer.stop();
                    }
                    if(applausePlayer!=null) {
                        applausePlayer.release();
                    }
                    if(textToSpeech!=null) {
                        textToSpeech.shutdown();
                    }
        } catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops the song whenever the screen leaves view; the applause is not touched here.
        try {
            if (mediaPlayer != null)
                mediaPlayer.stop();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }
}
