package com.ixnonor.crafts.fragment.newAI;

import androidx.appcompat.app.AppCompatActivity;

// Another package's assistant; in this app only a declared screen.
public class NewAIActivity extends AppCompatActivity {
}
