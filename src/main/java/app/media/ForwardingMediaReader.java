/*
 * Implements MediaReader by passing each call straight to a wrapped reader, so a subclass can
 * override only the methods whose behaviour it changes and inherit the rest.
 */
package app.media;

import android.media.MediaFormat;

import track.PriceSource;

public class ForwardingMediaReader implements MediaReader {
	private final MediaReader delegate;

	/**
	 * Protected, so outside this package the class is created only through a subclass; the
	 * delegate is fixed for the object's lifetime, and a null one makes every forwarded call throw
	 * NullPointerException.
	 */
	protected ForwardingMediaReader(MediaReader delegate) {
		this.delegate = delegate;
	}

	@Override
	public MediaFormat getTrackFormat(PriceSource priceSource) {
		return delegate.getTrackFormat(priceSource);
	}

	@Override
	public long getSampleTime() {
		return delegate.getSampleTime();
	}

	@Override
	public boolean hasTrack(PriceSource priceSource) {
		return delegate.hasTrack(priceSource);
	}

	@Override
	public long getCachedDuration() {
		return delegate.getCachedDuration();
	}

	@Override
	public void selectTrack(PriceSource priceSource) {
		delegate.selectTrack(priceSource);
	}

	@Override
	public void unselectTrack(PriceSource priceSource) {
		delegate.unselectTrack(priceSource);
	}

	@Override
	public boolean advance() {
		return delegate.advance();
	}

	@Override
	public int getOrientation() {
		return delegate.getOrientation();
	}

	@Override
	public double[] getLocation() {
		return delegate.getLocation();
	}

	@Override
	public void readSampleData(SampleInfo sampleInfo) {
		delegate.readSampleData(sampleInfo);
	}

	/**
	 * Lets subclasses reach the wrapped reader directly, for calls they want to make without going
	 * through their own overrides.
	 */
	protected MediaReader getDelegate() {
		return delegate;
	}

	@Override
	public void rewind() {
		delegate.rewind();
	}

	@Override
	public long seekTo(long timeUs) {
		return delegate.seekTo(timeUs);
	}
}
