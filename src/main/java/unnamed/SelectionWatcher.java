/*
 * Watches a List from a background thread and calls a CommandListener with a fixed command and
 * displayable whenever the selected index changes, except when it changes to index 1.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SelectionWatcher {
        public CommandListener listener;
        public List list;
        public Command command;
        public Displayable displayable;
        /**
         * Last selection seen by the polling thread, taken from the list at construction so the
         * starting selection fires nothing.
         */
        public int selectedIndex;

        public SelectionWatcher(CommandListener _listener, List _list, Command _command, Displayable _displayable) {

                listener = _listener;
                list = _list;
                command = _command;
                displayable = _displayable;
                selectedIndex = list.getSelectedIndex();

                // Polls the list and fires the command whenever the selection changes (except to index 1)
                Thread thread = new Thread(new Runnable() {
                        public void run() {
                                while (true) {
                                        if (selectedIndex != list.getSelectedIndex()) {

                                                // The new index is stored before the check below, so
                                                // a move to index 1 is recorded and a later move
                                                // away from it still fires.
                                                selectedIndex = list.getSelectedIndex();

                                                if (selectedIndex != 1) {

                                                        listener.commandAction(command, displayable);
                                                }
                                        }
                                }
                        }
                });

                // The thread polls without pausing and never leaves its loop, and it runs at the
                // lowest priority.
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
        }
}
