package unnamed;

/**
 * Play-link templates of the music apps. The NetEase ones take the query, artist and song in
 * that order; the Kuwo search link takes one keyword. MdMusicSkill replaces the lower-case ones
 * with what the server sends.
 */
public class MusicUriTemplates {
    public static final String ARTIST = "orpheus-cortana://voice?action=play&type=artist&params={'q':'','entities':[{'type':'artist','value':'%s'}]}";
    public static final String SONG = "orpheus-cortana://voice?action=play&type=song&params={'q':'','entities':[{'type':'song','value':'%s'}]}";
    public static final String ARTIST_SONG = "orpheus-cortana://voice?action=play&type=song&params={'q':'%s','entities':[{'type':'artist','value':'%s'},{'type':'song','value':'%s'}]}";
    public static final String KEYWORD_SEARCH = "kwapp://search?bgplay=1&key=%s";

    public static String singerUri = ARTIST;
    public static String songUri = SONG;
    public static String singerSongUri = ARTIST_SONG;
    public static String defaultUri = KEYWORD_SEARCH;
}
