/*
 * Supplies media from a Uri by pointing the DataSource's MediaExtractor and MediaMetadataRetriever
 * at the same Uri.
 */
package app.media;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public class UriDataSource extends DataSource {
	private Context context;
	private Uri uri;

	public UriDataSource(Context context, Uri uri) {
		// Keeps the application context so the source does not hold on to the caller's possibly
		// short-lived context.
		this.context = context.getApplicationContext();
		this.uri = uri;
	}

	@Override
	protected void configureExtractor(MediaExtractor extractor)
			throws IOException {
		extractor.setDataSource(context, uri, null);
	}

	@Override
	protected void configureRetriever(MediaMetadataRetriever retriever) {
		retriever.setDataSource(context, uri);
	}
}
