/*
 * Holds the posts address the fragments request from, the category ids, and two text helpers.
 * getImageUrl picks a sized copy of a post image by putting -WIDTHxHEIGHT before the extension.
 * StringPattern re-formats a date text and returns the input unchanged when it cannot be parsed.
 */
package dalrinix.honszeal.com.dalrinix.util;

import java.text.SimpleDateFormat;

/**
 * Site address, category ids and the helpers that shape what the site sends.
 */
public class AppConfig {
    /**
     * The posts address; by default the stubs/ site server on this machine.
     */
    public static String HostUrl = "http://localhost:8080/api/get_category_posts/";
    /**
     * 分类 id
     **/
    public static final int News = 1;
    public static final int Video = 2;
    public static final int Teacher = 3;

    /**
     * The site serves each image at a given size as name-WIDTHxHEIGHT.ext beside name.ext.
     */
    public static String getImageUrl(String url, int width, int height) {
        // Null gives dot -1, so the next check returns null without calling lastIndexOf on it.
        int dot = url == null ? -1 : url.lastIndexOf('.');
        if (dot < 0 || dot <= url.lastIndexOf('/')) {
            return url;
        }
        return url.substring(0, dot) + "-" + width + "x" + height + url.substring(dot);
    }

    /**
     * Re-formats a date text; a text that does not match fromPattern comes back as it was.
     */
    public static String StringPattern(String text, String fromPattern, String toPattern) {
        try {
            // New formatters each call, so no SimpleDateFormat instance is shared between threads;
            // parse reads from the start and may ignore trailing text.
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(text));
        } catch (Exception e) {
            // Parse errors and a null text both land here, so the caller gets back exactly what it
            // passed in.
            return text;
        }
    }
}
