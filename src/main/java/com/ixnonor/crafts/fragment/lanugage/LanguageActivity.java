/*
 * Reads the stored language list into two parallel lists, codes and names, shows the names, and on
 * a tap stores the code at the same position.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import dance.lessons.children.learning.R;

/**
 * Lists the app's languages (the server's list that MainActivity keeps in "appLanguages"); a choice is
 * saved in "languageset" and MainActivity starts again in it.
 */
public class LanguageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            // The "{}" default has no "languages" key, so with nothing stored this throws and the
            // list stays empty. Entries parsed before a bad one are kept.
            JSONArray languages = new JSONObject(prefs.getString("appLanguages", "{}")).getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                // Each code is added before its name, so
                // {"languages":[{"code":"en","name":"English"}]} shows "English" and a tap saves
                // "en".
                codes.add(languages.getJSONObject(i).getString("code"));
                names.add(languages.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.choiceList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            prefs.edit().putString("languageset", codes.get(position)).apply();
            // Clearing the task drops every screen built in the old language, so the app restarts
            // from a fresh MainActivity.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }
}
