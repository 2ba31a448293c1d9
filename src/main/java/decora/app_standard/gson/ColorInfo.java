package decora.app_standard.gson;

import java.util.List;

/**
 * Brand colours (setting 5): each group holds a colour and its foreground as [red, green, blue].
 */
public class ColorInfo {
    public ColorSet primaycolor;
    public ColorSet secondaycolor;
    public ColorSet bgcolor;

    public static class ColorSet {
        public List<Integer> listColor;
        public List<Integer> listfg;
    }
}
