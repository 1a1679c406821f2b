package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The dictionary's index: the first headword of each subdictionary, one a line, in order.
 */
public final class Index {
        private Vector headwords;
        private long elapsedTime;

        public Index() {

                long start = System.currentTimeMillis();
                headwords = readLines("/dic/index.txt");
                elapsedTime = System.currentTimeMillis() - start;
        }

        /**
         * Returns the milliseconds that loading the index took.
         */
        public long getElapsedTime() {
                return elapsedTime;
        }

        /**
         * Returns the number of subdictionaries.
         */
        public int size() {
                return headwords.size();
        }

        /**
         * Returns the subdictionary that holds the key: the last one whose first headword is not
         * greater than it, or the first one.
         */
        public int find(String key) {

                int i = headwords.size() - 1;
                while (i > 0 && key.compareTo((String) headwords.elementAt(i)) < 0)
                        i--;
                return i;
        }

        /**
         * Reads a text resource as its lines, without line ends.
         */
        static Vector readLines(String resource) {

                Vector lines = new Vector();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream in = Index.class.getResourceAsStream(resource);

                try {

                        byte[] buf = new byte[512];
                        int n;
                        while ((n = in.read(buf)) != -1)
                                bytes.write(buf, 0, n);
                        in.close();

                } catch (IOException e) {
                        System.out.println(e);
                }

                String text = new String(bytes.toByteArray());
                int start = 0;
                int end;
                while (start < text.length()) {
                        end = text.indexOf('\n', start);
                        if (end == -1)
                                end = text.length();
                        lines.addElement(text.substring(start, end));
                        start = end + 1;
                }
                return lines;
        }
}
