/*
 * Turns text into lowercase pinyin without tones through pinyin4j, one character at a time. A
 * single shared instance holds the output format, which is set once in the private constructor.
 * getSelling looks up each char and keeps the first reading when there is one. Any other character
 * is copied unchanged.
 */
package torvonia.com.net.easynotifies.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字取第一个读音，小写无声调，其他字符原样保留
 */
public class CharacterParser {

    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, the vowel ü is written as the letter v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        // null input gives an empty string instead of throwing.
        if (chs == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for characters that are not Chinese, and several readings
                // for characters with more than one pronunciation.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            // For example, "张3" becomes "zhang3": the Chinese character gets its first reading and
            // the digit is kept as it is.
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return out.toString();
    }
}
