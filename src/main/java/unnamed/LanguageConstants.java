/*
 * Holds publicly writable static sizes and word counts for an index, a sub-dictionary and a
 * dictionary, plus a language-pair label.
 */
package unnamed;

public final class LanguageConstants {
        public static int indexBytes = 0x1350;
        public static int indexWords = 0x398;
        public static int subDictionaryBytes = 0x3e5;
        public static int subDictionaryWords = 0x2e;
        public static int dictionaryWords = 0x84E3;
        public static String languagePair = "Esperanto<->Angla";
}
