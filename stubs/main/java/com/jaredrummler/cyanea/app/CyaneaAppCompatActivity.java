package com.jaredrummler.cyanea.app;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for the theming library com.jaredrummler:cyanea, which no registry serves: a plain base. */
public class CyaneaAppCompatActivity extends AppCompatActivity {
}
