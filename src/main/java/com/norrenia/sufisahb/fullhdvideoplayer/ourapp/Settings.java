/*
 * Shows the settings screen. One row opens the Cyanea theme settings activity, and four switches
 * each mirror a boolean in the "Video_Player" preferences file. Each switch is loaded from its key
 * when the screen is created, and reads as off when the key is absent. Every toggle writes the new
 * value back to the same key with a synchronous commit. All four listeners share one editor
 * obtained once in onCreate, so prefs and editor must be set before any switch listener can fire.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.ourapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.jaredrummler.cyanea.prefs.CyaneaSettingsActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.R;

public class Settings extends CyaneaAppCompatActivity {
    public TextView settings,privacy,version;
    private View faq;
    private Switch switchplaynext;
    private Switch RememberBrightness;
    private Switch volume;
    private Switch aspectratio;
    /**
     * Both are assigned in onCreate before any listener that uses the editor is registered.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    TextView mTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
       settings = findViewById(R.id.appsettings);
        privacy = findViewById(R.id.privacy);
        version = findViewById(R.id.version);
        faq = findViewById(R.id.faq);
        // Starts the Cyanea library's own settings activity on top of this one, so returning from
        // it lands back here.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(Settings.this, CyaneaSettingsActivity.class);
               startActivity(intent);
            }
        });
        // Opened before the switches are looked up because each switch's initial state is read
        // from it, and MODE_PRIVATE keeps the file to this app.
        prefs =getSharedPreferences("Video_Player", MODE_PRIVATE);
        editor = prefs.edit();
        switchplaynext = findViewById(R.id.switchplaynext);
        // setChecked runs before the listener is attached, so restoring the stored state does not
        // trigger a write back.
        switchplaynext.setChecked(prefs.getBoolean("Autoplay", false));
        switchplaynext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    editor.putBoolean("Autoplay",true);
                }else {
                    editor.putBoolean("Autoplay",false);
                }
                // commit writes to storage synchronously on the main thread, unlike apply, and the
                // same pattern repeats for each switch below.
                editor.commit();
            }
        });
        RememberBrightness = findViewById(R.id.bright);
        RememberBrightness.setChecked(prefs.getBoolean("bright", false));
        RememberBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    editor.putBoolean("bright",true);
                }else {
                    editor.putBoolean("bright",false);
                }
                editor.commit();
            }
        });
       volume = findViewById(R.id.volume);
        volume.setChecked(prefs.getBoolean("volume", false));
        volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    editor.putBoolean("volume",true);
                }else {
                    editor.putBoolean("volume",false);
                }
                editor.commit();
            }
        });
        aspectratio = findViewById(R.id.aspectratio);
        // The key differs from the view id: checking the "aspectratio" switch stores true under
        // "aspectratioxoff".
        aspectratio.setChecked(prefs.getBoolean("aspectratioxoff", false));
        aspectratio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               if(b){
                    editor.putBoolean("aspectratioxoff",true);
                }else {
                    editor.putBoolean("aspectratioxoff",false);
                }
               editor.commit();
            }
        });
    }
}
