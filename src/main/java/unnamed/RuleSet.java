/*
 * Loads a versioned set of rules and special phrases from an XML asset, file or stream. RuleParser
 * checks for a matcher root and takes its version attribute. It then scans every element below the
 * root: special elements add a phrase, and rule elements map a normalized key to a list of
 * results. Other elements are skipped whole. Callers then look up results by key with getRule, or
 * find the first special phrase inside a text with findSpecial.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.util.Xml;

import com.lenovo.menu_assistant.util.ChineseFan2JianUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Versioned set of matching rules and special phrases read from XML.
 */
public class RuleSet {

    public static RuleSet instance = null;
    public List<String> specials;
    public Map<String, List<String>> rules;
    public String version;

    public RuleSet(String version) {
        specials = new ArrayList<>();
        rules = new HashMap<>();
        this.version = version;
    }

    /**
     * Parses both versions as decimals and returns true only if the first is strictly greater. For
     * example, "2.0" against "1.5" gives true. A null set, a null version or text that is not a
     * number is caught and gives false.
     */
    public static boolean isNewerVersion(RuleSet ruleSet1, RuleSet ruleSet2) {
        try {
            String ruleSet1Version = ruleSet1.getVersion();
            String ruleSet2Version = ruleSet2.getVersion();
            Double version1 = Double.valueOf(ruleSet1Version);
            Double version2 = Double.valueOf(ruleSet2Version);
            if (version1 > version2) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    public static RuleSet fromAsset(AssetManager assetManager, String assetFileName) throws Exception {
        InputStream stream = assetManager.open(assetFileName);
        return fromStream(stream);
    }

    public static RuleSet fromFile(File file) throws Exception {
        InputStream stream = new FileInputStream(file);
        return fromStream(stream);
    }

    public static RuleSet fromStream(InputStream stream) throws Exception {
        RuleParser parser = new RuleParser();
        return parser.parse(stream);
    }

    public List<String> getRule(String word) {
        return this.rules.get(word);
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Returns the first special, in the order the XML listed them, that appears anywhere in
     * phrase, or null if none does.
     */
    public String findSpecial(String phrase) {
        for (String key : specials) {
            if (phrase.contains(key)) {
                return key;
            }
        }

        return null;
    }

    public void putRule(String trigger, List<String> results) {
        this.rules.put(trigger, results);
    }

    public static class RuleParser {

        public String namespace;

        public RuleParser() {
        }

        public RuleSet parse(InputStream stream) throws XmlPullParserException, IOException {
            RuleSet ruleSet = null;
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(stream, null);
                parser.nextTag();
                // The root must be a matcher element, or require throws. The stream is still
                // closed in the finally block.
                parser.require(XmlPullParser.START_TAG, namespace, "matcher");
                String version = parser.getAttributeValue(namespace, "version");
                ruleSet = new RuleSet(version);
                readRules(parser, ruleSet);
            } finally {
                stream.close();
            }

            return ruleSet;
        }

        public final String readTaggedText(XmlPullParser parser, String element) throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, namespace, element);
            // readText leaves the parser on the closing tag when there was text, so the END_TAG
            // check here holds for a non-empty element.
            String val = readText(parser);
            parser.require(XmlPullParser.END_TAG, namespace, element);
            return val;
        }

        @SuppressLint("DefaultLocale")
        public final void readRules(XmlPullParser parser, RuleSet ruleSet) throws XmlPullParserException, IOException {
            // Traditional-to-simplified conversion runs only when the default locale equals
            // Locale.TRADITIONAL_CHINESE exactly.
            boolean IsUseTraditional = Locale.TRADITIONAL_CHINESE.equals(Locale.getDefault());
            // Goes through every event to the end of the document, so special and rule elements
            // are picked up at any depth that is not inside a skipped element.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("special")) {
                    String val = readTaggedText(parser, name);
                    RuleSet.getSpecials(ruleSet).add(val);
                } else if (name.equals("rule")) {
                    String trigger = parser.getAttributeValue(namespace, "key");
                    // Keys are lowercased and all spaces are removed, so " Play Music" is stored
                    // as "playmusic".
                    if(trigger != null) trigger = trigger.toLowerCase().replace(" ","");
                    String result = parser.getAttributeValue(namespace, "value");
                    // a rule without a value is ignored
                    if(result != null) {
                        // The value gets the same normalization and is then split on '|', so "Song
                        // A|Song B" becomes ["songa", "songb"].
                        result = result.toLowerCase().replace(" ", "");

                        if (IsUseTraditional){
                            try {
                                trigger = ChineseFan2JianUtil.convertToSimplified(trigger);
                                result = ChineseFan2JianUtil.convertToSimplified(result);
                            } catch (IOException e) {
                                // If conversion fails, this rule is dropped and parsing carries on
                                // with the next event.
                                continue;
                            }
                        }

                        // A later rule with the same key replaces the earlier one.
                        ruleSet.putRule(trigger, Arrays.asList(result == null ? null : result.split("\\|")));
                    }
                } else {
                    skipElement(parser);
                }
            }
        }

        public final String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
            String result = "";
            // When the element has no text, the result is "" and the parser stays on whatever
            // event came next.
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
                parser.nextTag();
            }
            return result;
        }

        public final void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                throw new IllegalStateException();
            }
            // Counts nested start and end tags from the current start tag, and returns once the
            // matching end tag brings depth back to zero.
            int depth = 1;
            while (depth != 0) {
                switch (parser.next()) {
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                    case XmlPullParser.START_TAG:
                        depth++;
                        break;
                }
            }
        }
    }

    public static List getSpecials(RuleSet ruleSet){
        return ruleSet.specials;
    }
}
