/*
 * Checks a char against a fixed inclusive code range and prints a char's code as unpadded
 * lowercase hex.
 */
package senn.nima.utils;

public class CharConverter {
    public static boolean isChineseCharacter(char ch) {
        return ch >= 19968 && ch <= 40869;
    }

    public static String chinChar2UnicodeStr(char ch) {
        return Integer.toHexString(ch);
    }
}
