package unnamed;

/**
 * Fields are static but not final, so any code may reassign them.
 */
public final class LanguageConstants {
        public static int firstCode = 0x1350;
        public static int secondCode = 0x398;
        public static int thirdCode = 0x3e5;
        public static int fourthCode = 0x2e;
        public static int fifthCode = 0x84E3;
        public static String languagePair = "Esperanto<->Angla";
}
