/*
 * Returns a fixed relative path to a TrueType font file.
 */
package app.lottery;

public abstract  class FontPaths {


    public static String  getAppFontPath() {
        return  "fonts/Insanibu.ttf";
    }
}
