/*
 * Builds one labelled slider per band of an Equalizer attached to the audio session of the player
 * in Util.sMediaPlayer; with no player it shows a message and closes. Slider positions are band
 * levels shifted so that the lowest level sits at 0.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.equalizer;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

/**
 * One slider per band of an Equalizer on the sound of the player now playing; moving one sets that
 * band's level.
 */
public class EquilizerActivity extends CyaneaAppCompatActivity {

    Equalizer equalizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.sMediaPlayer == null) {
            Toast.makeText(this, "No video is playing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_equalizer);
        LinearLayout bands = findViewById(R.id.bands);
        // Attaches at priority 0 to the session of the shared player, so it shapes that player's
        // sound.
        equalizer = new Equalizer(0, Util.sMediaPlayer.getAudioSessionId());
        equalizer.setEnabled(true);
        // range holds the lowest and highest band level in millibels; a range of -1500 to 1500
        // gives sliders from 0 to 3000, with level 0 at 1500.
        final short[] range = equalizer.getBandLevelRange();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            // A final copy for the listener, since the loop variable keeps changing.
            final short current = band;
            TextView label = new TextView(this);
            // getCenterFreq returns milliHertz, so 60000 shows as "60 Hz".
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar slider = new SeekBar(this);
            slider.setMax(range[1] - range[0]);
            // Set before the listener is attached, so the starting value is not written back to
            // the band.
            slider.setProgress(equalizer.getBandLevel(band) - range[0]);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(current, (short) (progress + range[0]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(label);
            bands.addView(slider);
        }
    }
}
