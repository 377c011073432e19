package senn.nima.utils;

public class CharConverter {
    public static boolean isChineseCharacter(char paramChar) {
	boolean result = paramChar >= 19968 && paramChar <= 40869;
        return result == true;
    }

    public static String chinChar2UnicodeStr(char paramChar) {
        // Lowercase hex with no leading zeros, e.g. 'a' gives "61".
        return Integer.toHexString(paramChar);
    }
}
