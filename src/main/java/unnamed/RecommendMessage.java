/*
 * Serializable holder for one recommendation message, with name, text, speech, suggestion, image
 * and type fields and plain getters and setters. Two setters do more than store a value.
 * setNamesJson picks a random name from a JSON array, and setCategoryAndPickText picks a random
 * string resource for the category. Both format their pick into sugg through the application
 * context. setCategoryAndPickText reads keyword and type, so setKeyword and setType must run
 * before it.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import com.lenovo.lasf.util.StringUtil;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendMessage implements Serializable {
    public static final int[] MOVIE_TEXT_IDS = {R.string.continue_play_movie_text1, R.string.continue_play_movie_text2, R.string.continue_play_movie_text3, R.string.continue_play_movie_text4};
    public static final int[] SMS_TEXT_IDS = {R.string.sms_choose_person_text_1, R.string.sms_choose_person_text_2, R.string.sms_choose_person_text_3};
    /**
     * Holds the same three resource ids as the array above it.
     */
    public static final int[] WECHAT_TEXT_IDS = {R.string.sms_choose_person_text_1, R.string.sms_choose_person_text_2, R.string.sms_choose_person_text_3};
    public int category;
    public String content;
    public String imageUrl;
    public String keyword;
    public String name;
    public String namesJson;
    public String sugg;
    public String suggestion;
    public String text;
    public String tts;
    public int type;
    public int mediaType;

    public String getName() {
        return this.name;
    }

    public String getSuggestion() {
        return this.suggestion;
    }

    public String getText() {
        return this.text;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getContent() {
        return this.content;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getTts() {
        return this.tts;
    }

    public String getSugg() {
        return this.sugg;
    }

    public int getType() {
        return this.type;
    }

    public int getCategory() {
        return this.category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setSugg(String sugg) {
        this.sugg = sugg;
    }

    /**
     * Picks one name at random for sugg. Bad JSON is only logged, and sugg keeps its earlier
     * value. An empty array is skipped, and sugg keeps its earlier value.
     */
    public void setNamesJson(String namesJson) {
        this.namesJson = namesJson;
        if (!StringUtil.isEmpty(namesJson)) {
            try {
                JSONArray jsonArray = new JSONArray(namesJson);
                if (jsonArray.length() == 0) {
                    return;
                }
                // nextInt(n) returns a value from 0 to n-1, so any element can be chosen. The
                // length check above keeps n above zero, since nextInt(0) throws.
                int randomInt = new SecureRandom().nextInt(jsonArray.length());
                String randomName = jsonArray.getString(randomInt);
                // The chosen name is formatted into the contacts notify string, which then
                // replaces sugg.
                setSugg(AppContext.get().getString(R.string.contacts_notify_text, randomName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets the category and replaces sugg with a phrase chosen at random for categories 8, 9 and
     * 10; any other category sets sugg to the empty string. For example, category 8 with type 12
     * and random index 1 formats the second movie template with 电影 and keyword. Index 2 or 3 uses
     * a template with no arguments.
     */
    public void setCategoryAndPickText(int category) {
        this.category = category;
        String sugg = "";
        if (category == 8) {
            Random rd = new Random();
            int[] idArray = MOVIE_TEXT_IDS;
            int randomInt = rd.nextInt(idArray.length);
            String typeStr = "";
            // Types other than 11 and 12 leave the type word empty in the formatted phrase.
            switch (getType()) {
                case 11:
                    typeStr = "电视剧";
                    break;
                case 12:
                    typeStr = "电影";
                    break;
            }
            if (randomInt < 2) {
                sugg = AppContext.get().getString(idArray[randomInt], typeStr, this.keyword);
            } else {
                sugg = AppContext.get().getString(idArray[randomInt]);
            }
        } else if (category == 9) {
            Random rd = new Random();
            int[] idArray = SMS_TEXT_IDS;
            int randomInt = rd.nextInt(idArray.length);
            if (randomInt != 3) {
                sugg = AppContext.get().getString(idArray[randomInt], this.keyword);
            } else {
                sugg = AppContext.get().getString(idArray[randomInt]);
            }
        } else if (category == 10) {
            Random rd = new Random();
            int[] idArray = WECHAT_TEXT_IDS;
            int randomInt = rd.nextInt(idArray.length);
            // Every pick from this array is formatted with keyword.
            sugg = AppContext.get().getString(idArray[randomInt], this.keyword);
        }
        // Runs for every category, so any earlier sugg is always overwritten.
        setSugg(sugg);
    }
}
