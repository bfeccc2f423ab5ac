/*
 * Defines the track-reading operations that ForwardingMediaReader passes through, with tracks
 * picked by PriceSource values.
 */
package app.media;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

import track.PriceSource;

public interface MediaReader {
	/**
	 * Caller-supplied holder that readSampleData fills with a sample's bytes, time, key-frame flag
	 * and flags.
	 */
	static class SampleInfo {
		public ByteBuffer buffer;
		public long timeUs;
		public boolean keyFrame;
		public int flags;
	}

	MediaFormat getTrackFormat(PriceSource priceSource);

	long getSampleTime();

	boolean hasTrack(PriceSource priceSource);

	long getCachedDuration();

	void selectTrack(PriceSource priceSource);

	void unselectTrack(PriceSource priceSource);

	boolean advance();

	int getOrientation();

	double[] getLocation();

	void readSampleData(SampleInfo sampleInfo);

	void rewind();

	long seekTo(long timeUs);
}
