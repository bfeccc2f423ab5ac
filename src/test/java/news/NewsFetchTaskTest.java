package news;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import app.news.NewsItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News: the binary news list is decoded into items and delivered as a page or an append. */
@RunWith(RobolectricTestRunner.class)
public class NewsFetchTaskTest {
    private final List<String> told = new ArrayList<>();

    private static void str(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length);
        out.write(b);
    }

    private static String oneRecord() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeInt(0);
        str(out, "Wire");
        str(out, "Markets open higher");
        byte[] desc = "Indices rose.".getBytes(StandardCharsets.UTF_8);
        out.writeInt(desc.length);
        out.write(desc);
        str(out, "https://img.example/1.png");
        out.writeLong(1700000000L);
        str(out, "https://news.example/1");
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
        task("0", "false").onPostExecute(oneRecord());
        task("4", "false").onPostExecute(oneRecord());
        task("4", "true").onPostExecute(oneRecord());
        assertEquals(List.of("refresh:https://news.example/1", "page:Markets open higher", "append:Indices rose."), told);
    }

    @Test
    public void emptyOrExpiredRepliesAreErrors() {
        task("0", "false").onPostExecute("session_expired");
        task("0", "false").onPostExecute("{\"resData\":\"AAAAAA==\"}");
        assertEquals(List.of("error:session_expired", "error:"), told);
    }
}
