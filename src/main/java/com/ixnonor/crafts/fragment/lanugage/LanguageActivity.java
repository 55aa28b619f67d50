package com.ixnonor.crafts.fragment.lanugage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.ixnonor.crafts.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import outfit.planner.ideas.fashion.R;

/**
 * Lists the languages stored as "appLanguages" ({"languages":[{"code","name"}...]}) and stores the pick as
 * "languageset", then restarts MainActivity so the new locale is applied.
 */
public class LanguageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        final ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONArray languages = new JSONObject(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("appLanguages", "")).getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                codes.add(languages.getJSONObject(i).getString("code"));
                names.add(languages.getJSONObject(i).getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ListView listView = findViewById(R.id.languageList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", codes.get(position)).apply();
                // MainActivity.attachBaseContext reads the default preferences.
                PreferenceManager.getDefaultSharedPreferences(LanguageActivity.this).edit().putString("languageset", codes.get(position)).apply();
                Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
