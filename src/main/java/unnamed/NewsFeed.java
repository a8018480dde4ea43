package unnamed;

import android.content.Context;
import android.util.Xml;

import com.lenovo.lasf.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The news feed file (RSS: channel/item with title, link, pubDate, source, author) as a list of
 * items.
 */
public class NewsFeed {
    public static class Item {
        public String title;
        public String url;
        public String time;
        public String source;
        public String author;
    }

    private final List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void parse(Context context, String filePath) {
        items.clear();
        try (InputStream in = new FileInputStream(filePath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Item item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("item".equals(name)) {
                        item = new Item();
                    } else if (item != null) {
                        if ("title".equals(name)) {
                            item.title = parser.nextText();
                        } else if ("link".equals(name)) {
                            item.url = parser.nextText();
                        } else if ("pubDate".equals(name)) {
                            item.time = parser.nextText();
                        } else if ("source".equals(name)) {
                            item.source = parser.nextText();
                        } else if ("author".equals(name)) {
                            item.author = parser.nextText();
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                    items.add(item);
                    item = null;
                }
            }
        } catch (Exception e) {
            Log.w("NewsFeed", "parse failed: " + e.getMessage());
        }
    }
}
