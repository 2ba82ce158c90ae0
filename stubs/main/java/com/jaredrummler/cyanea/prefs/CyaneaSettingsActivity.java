package com.jaredrummler.cyanea.prefs;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;

/** Stand-in for the theme screen of com.jaredrummler:cyanea, which no registry serves: a plain screen. */
public class CyaneaSettingsActivity extends CyaneaAppCompatActivity {
}
