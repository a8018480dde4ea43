/*
 * Receives text through onText and an end signal through onEnd.
 */
package unnamed;

public interface SpeechCallback {

    void onText(String text);

    void onEnd();

}
