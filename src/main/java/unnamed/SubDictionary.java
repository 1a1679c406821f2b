package unnamed;

import java.util.Vector;

/**
 * One subdictionary, a sorted run of entries "headword: translation", with a current entry; one
 * is loaded at a time.
 */
public final class SubDictionary {
        private Vector entries;
        private int number = -1;
        private int current;
        private long elapsedTime;

        /**
         * Loads subdictionary number n, unless it is the one already loaded.
         */
        public void load(int n) {

                if (n == number)
                        return;
                long start = System.currentTimeMillis();
                entries = Index.readLines("/dic/" + n + ".txt");
                number = n;
                current = 0;
                elapsedTime = System.currentTimeMillis() - start;
        }

        /**
         * Returns the number of the loaded subdictionary.
         */
        public int getNumber() {
                return number;
        }

        /**
         * Returns the milliseconds that the latest load took.
         */
        public long getElapsedTime() {
                return elapsedTime;
        }

        public String getCurrentEntry() {
                return (String) entries.elementAt(current);
        }

        /**
         * Moves to the first entry not smaller than the key; false, on the last entry, if every
         * entry is smaller.
         */
        public boolean seek(String key) {

                for (current = 0; current < entries.size(); current++)
                        if (key.compareTo((String) entries.elementAt(current)) <= 0)
                                return true;
                last();
                return false;
        }

        /**
         * Moves to the previous entry; false on the first one.
         */
        public boolean previous() {

                if (current == 0)
                        return false;
                current--;
                return true;
        }

        /**
         * Moves to the next entry; false on the last one.
         */
        public boolean next() {

                if (current == entries.size() - 1)
                        return false;
                current++;
                return true;
        }

        /**
         * Moves to the last entry.
         */
        public void last() {
                current = entries.size() - 1;
        }
}
