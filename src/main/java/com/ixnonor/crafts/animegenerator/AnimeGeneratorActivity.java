package com.ixnonor.crafts.animegenerator;

import androidx.appcompat.app.AppCompatActivity;

// Another package's assistant; in this app only a declared screen.
public class AnimeGeneratorActivity extends AppCompatActivity {
}
