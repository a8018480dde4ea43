package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Utterance ids for spoken text. A stable id depends on the text alone; otherwise each call gets
 * a new id.
 */
public class TtsIdGenerator {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public static String generate(String text, boolean stable) {
        String id = Integer.toHexString(text == null ? 0 : text.hashCode());
        return stable ? id : id + "_" + SEQUENCE.incrementAndGet();
    }
}
