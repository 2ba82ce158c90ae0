/*
 * Gives fixed values: every band ranges from -1500 to 1500 millibels and starts at 0, where a
 * device reports its own.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.phone;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.*;
import java.util.Optional;

/** Stand-in for a phone's equalizer engine: band levels from -15 to +15 dB, flat at first. */
@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(ByteBuffer.wrap(Equalizer.concatArrays(Equalizer.shortToByteArray((short) -1500),
                        Equalizer.shortToByteArray((short) 1500))));
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(ByteBuffer.wrap(Equalizer.shortToByteArray((short) 0)));
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
