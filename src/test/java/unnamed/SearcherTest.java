/*
 * Builds a Searcher straight on the dictionary resources and checks which entry search lands on
 * and how previous and next cross subdictionary edges and stop at both ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import ppal.DiccionarioTest;

/**
 * The Searcher's rules on the shipped dictionary, whose subdictionaries 0 and 1 meet between
 * "cat: kato" and "choir: hxoro".
 */
public class SearcherTest {

        private static Searcher searcher;

        @BeforeClass
        public static void load() {
                // Joins the emulator run that DiccionarioTest starts, whichever class runs first.
                DiccionarioTest.start();
                searcher = new Searcher(new StringItem("Cargando diccionario...", "\n"));
        }

        @Test
        public void searchLandsOnTheFirstEntryNotSmallerThanTheWord() {
                assertEquals("birdo: bird", searcher.search("BIRDO"));
                assertEquals("book: libro", searcher.search("bo"));
                // "cb" is greater than every entry of subdictionary 0, so seek fails there and
                // next moves to the first entry of subdictionary 1.
                assertEquals("choir: hxoro", searcher.search("cb"));
                assertEquals("akvo: water", searcher.search(""));
                // Every entry is smaller than "zzz", so seek ends on the last entry and next has
                // no later subdictionary to load.
                assertEquals("word: vorto", searcher.search("zzz"));
        }

        @Test
        public void historyRowFindsItsWord() {
                assertEquals("bird: birdo", searcher.search("BIRD\0 9:5:7 3/4/2026"));
                assertEquals("choir: hxoro", searcher.search("CHOIR\0 23:59:0 31/12/2026"));
        }

        @Test
        public void stepsCrossSubdictionariesAndStopAtTheEnds() {
                searcher.search("cat");
                assertEquals("choir: hxoro", searcher.next());
                assertEquals("cat: kato", searcher.previous());
                searcher.search("");
                assertEquals("akvo: water", searcher.previous());
                searcher.search("zzz");
                // At either end of the dictionary, a step leaves the current entry unchanged.
                assertEquals("word: vorto", searcher.next());
        }
}
