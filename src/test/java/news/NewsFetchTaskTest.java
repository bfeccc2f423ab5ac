/*
 * Feeds NewsFetchTask a hand-built binary reply and checks which listener method each request kind
 * reaches. Each task first runs doInBackground with an unparsable time, so no network call
 * happens, and the reply is then handed straight to onPostExecute. Every callback appends a tagged
 * string to told, so a test compares the whole sequence at once. A separate test hosts
 * NewsDetailFragment in MainActivity and checks that popping it shuts down its text-to-speech
 * engine.
 */
package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;

import app.news.NewsItem;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** News: the binary news list is decoded into items and delivered as a page or an append; an item's page, once left, lets go of its speech engine. */
@RunWith(RobolectricTestRunner.class)
public class NewsFetchTaskTest {
    /**
     * Callback log shared by every task in one test; JUnit builds a fresh instance per test, so it
     * starts empty each time.
     */
    private final List<String> told = new ArrayList<>();

    /**
     * Writes a two-byte big-endian length and then the bytes; unlike writeUTF, the bytes are plain
     * UTF-8.
     */
    private static void str(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length);
        out.write(b);
    }

    private static String oneRecord() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Two leading ints, then source and title as short-prefixed strings.
        out.writeInt(1);
        out.writeInt(0);
        str(out, "Wire");
        str(out, "Markets open higher");
        // Only the description takes a four-byte length, so the decoder must read its prefix as an
        // int.
        byte[] desc = "Indices rose.".getBytes(StandardCharsets.UTF_8);
        out.writeInt(desc.length);
        out.write(desc);
        str(out, "https://img.example/1.png");
        out.writeLong(1700000000L);
        str(out, "https://news.example/1");
        // NO_WRAP keeps the Base64 text free of line breaks, which a JSON string may not hold raw.
        return "{\"resData\":\"" + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP) + "\"}";
    }

    /** subCategory and append flag as NewsListFragment passes them; the bad time ends the request before it is sent. */
    private NewsFetchTask task(String subCategory, String append) {
        NewsFetchTask task = new NewsFetchTask();
        task.setListener(new NewsFetchTask.NewsListener() {
            public void onNewsPage(ArrayList<NewsItem> r) { told.add("page:" + r.get(0).getTitle()); }
            public void onNewsAppended(ArrayList<NewsItem> r) { told.add("append:" + r.get(0).getDescription()); }
            public void onNewsRefreshed(ArrayList<NewsItem> r) { told.add("refresh:" + r.get(0).getLink()); }
            public void onError(String appendFlag, String message) { told.add("error:" + message); }
        });
        task.doInBackground("https://api.example/news", "", "not-a-time", "1", subCategory, "10", append);
        return task;
    }

    @Test
    public void recordsAreDecodedAndDeliveredByKind() throws IOException {
        // Subcategory 0 is delivered as a refresh, 4 as a page, and 4 with append "true" as an
        // append; each tag logs a different field, so link, title and description are all checked.
        task("0", "false").onPostExecute(oneRecord());
        task("4", "false").onPostExecute(oneRecord());
        task("4", "true").onPostExecute(oneRecord());
        assertEquals(List.of("refresh:https://news.example/1", "page:Markets open higher", "append:Indices rose."), told);
    }

    @Test
    public void emptyOrExpiredRepliesAreErrors() {
        // A session_expired reply reaches onError with that text as its message; the short resData
        // reply also ends in onError, with an empty message.
        task("0", "false").onPostExecute("session_expired");
        task("0", "false").onPostExecute("{\"resData\":\"AAAAAA==\"}");
        assertEquals(List.of("error:session_expired", "error:"), told);
    }

    /** Leaving a news item's page releases its speech engine. */
    @Test
    public void leavingTheDetailPageShutsItsSpeechDown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsItem item = new NewsItem();
        item.setTitle("Markets open higher");
        item.setDescription("Indices rose.");
        Bundle args = new Bundle();
        args.putSerializable("newsData", new ArrayList<>(List.of(item)));
        NewsDetailFragment detail = new NewsDetailFragment();
        detail.setArguments(args);
        // The back-stack entry lets popBackStackImmediate later tear the fragment down;
        // executePendingTransactions creates it at once, so the engine exists before it is looked
        // up.
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, detail).addToBackStack(null).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // The most recently created engine is taken to be the fragment's.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shadowOf(tts).isShutdown());
    }
}
