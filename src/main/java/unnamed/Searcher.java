package unnamed;

import javax.microedition.lcdui.StringItem;

/**
 * Finds words in the dictionary: the index picks the subdictionary, which is loaded when a
 * search or a step needs it.
 */
public final class Searcher {
        public Index index;
        public SubDictionary subDictionary;

        public Searcher(StringItem _loadingItem) {

                index = new Index();
                subDictionary = new SubDictionary();
                _loadingItem.setLabel(LanguageConstants.languagePair);
        }

        /**
         * Returns the first entry not smaller than the word, ignoring case; past the end of a
         * subdictionary, the first entry of the next one.
         */
        public String search(String word) {

                String key = word.toLowerCase();
                subDictionary.load(index.find(key));
                if (!subDictionary.seek(key))
                        return next();
                return subDictionary.getCurrentEntry();
        }

        /**
         * Returns the entry before the current one, from the previous subdictionary at its start.
         */
        public String previous() {

                if (!subDictionary.previous() && subDictionary.getNumber() > 0) {
                        subDictionary.load(subDictionary.getNumber() - 1);
                        subDictionary.last();
                }
                return subDictionary.getCurrentEntry();
        }

        /**
         * Returns the entry after the current one, from the next subdictionary at its end.
         */
        public String next() {

                if (!subDictionary.next() && subDictionary.getNumber() < index.size() - 1)
                        subDictionary.load(subDictionary.getNumber() + 1);
                return subDictionary.getCurrentEntry();
        }
}
