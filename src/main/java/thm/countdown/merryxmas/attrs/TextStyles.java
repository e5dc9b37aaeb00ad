package thm.countdown.merryxmas.attrs;

/**
 * Styleables of the app's custom views. TextFont_setting obtains MyMainTextView and reads no
 * attribute from it.
 */
public class TextStyles {

    public static final int[] MyMainTextView = {};
}
