/*
 * Drives one shared Diccionario MIDlet through its commands and checks the screen each one leaves,
 * reading private fields of the MIDlet by reflection. The helpers start, field, search and history
 * wrap the steps the jobs repeat, and waitForCurrent makes each check wait for the display's queue
 * first. The jobs share state: job05 to job08 use one history record store, so each depends on
 * what the job before it saved or cleared. job12 closes that store and exits the MIDlet, which is
 * why it has to sort last.
 */
package ppal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The jobs of the MIDlet, driven as the phone drives it, in MicroEmulator's headless mode.
 * They run in name order on one MIDlet; the last one exits it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DiccionarioTest {

	/**
	 * Stays null until start first runs; SearcherTest also calls start, so both classes share this
	 * one instance.
	 */
	private static Diccionario midlet;

	/** Starts the MIDlet once for the whole test JVM and returns it. */
	public static synchronized Diccionario start() {
		// Synchronized and checked for null so a second caller gets the running MIDlet instead of
		// starting another emulator.
		if (midlet == null) {
			// Set before the emulator starts so that AWT never tries to open a window.
			System.setProperty("java.awt.headless", "true");
			// The system class loader is requested so that the MIDlet class matches the test's
			// Diccionario and the cast below succeeds.
			org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "ppal.Diccionario" });
			midlet = (Diccionario) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	@BeforeClass
	public static void startMIDlet() {
		start();
	}

	/**
	 * The name must match a field declared in Diccionario, or getDeclaredField throws and the job
	 * fails.
	 */
	private static Object field(String name) throws Exception {
		java.lang.reflect.Field field = Diccionario.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(midlet);
	}

	/** Waits until the display has run every setCurrent queued before, then checks the screen. */
	private static Displayable waitForCurrent(Displayable expected) throws InterruptedException {
		CountDownLatch queued = new CountDownLatch(1);
		// This callback runs only after the setCurrent calls queued before it, so counting down
		// here marks the display as settled.
		midlet.getDisplay().callSerially(queued::countDown);
		// Times out after five seconds, so a display that never settles fails the job instead of
		// hanging it.
		assertTrue(queued.await(5, TimeUnit.SECONDS));
		assertEquals(expected, midlet.getDisplay().getCurrent());
		return expected;
	}

	private static List search(String word) throws Exception {
		TextField searchField = (TextField) field("searchField");
		searchField.setString(word);
		midlet.commandAction((Command) field("okCommand"), searchField);
		return (List) waitForCurrent(midlet.get_listEncontrado());
	}

	private static List history() throws Exception {
		midlet.commandAction((Command) field("savedCommand"), (Form) field("mainForm"));
		return (List) waitForCurrent(midlet.get_listHistoria());
	}

	@Test
	public void job01StartShowsTheMainFormWithTheLoadedDictionary() throws Exception {
		Form mainForm = (Form) waitForCurrent((Form) field("mainForm"));
		assertEquals("Diccionario Scii", mainForm.getTitle());
		assertEquals("Esperanto<->Angla", ((StringItem) mainForm.get(0)).getLabel());
		assertEquals(field("searchField"), mainForm.get(1));
	}

	@Test
	public void job02SearchShowsTheEntryInRowOne() throws Exception {
		// The word is given in mixed case; the result in row one is lowercase, because search
		// lowercases the word first.
		List list = search("Cxevalo");
		assertEquals("cxevalo: horse", list.getString(1));
		assertEquals("", ((TextField) field("searchField")).getString());
	}

	@Test
	public void job03MovingTheSelectionStepsAcrossSubdictionaries() throws Exception {
		// The entry "cat: kato" ends subdictionary 0, so selecting row two loads subdictionary 1.
		List list = search("cat");
		list.setSelectedIndex(2, true);
		// The list refreshes asynchronously, so this polls up to 100 times 50 ms, about five
		// seconds, until row one changes.
		for (int i = 0; i < 100 && list.getString(1).startsWith("cat"); i++)
			Thread.sleep(50);
		assertEquals("choir: hxoro", list.getString(1));
		// Waits for the selection to return to row one before selecting row zero, so that the next
		// selection is a fresh step back.
		for (int i = 0; i < 100 && list.getSelectedIndex() != 1; i++)
			Thread.sleep(50);
		list.setSelectedIndex(0, true);
		for (int i = 0; i < 100 && list.getString(1).startsWith("choir"); i++)
			Thread.sleep(50);
		assertEquals("cat: kato", list.getString(1));
	}

	@Test
	public void job04RowOneOpensTheExtendedViewAndVolverReturns() throws Exception {
		List list = search("domo");
		midlet.commandAction(midlet.get_cmdExtender(), list);
		Alert extended = (Alert) waitForCurrent(midlet.get_alertExtendido());
		assertEquals("Vista Extendida", extended.getTitle());
		assertEquals("domo: house", extended.getString());
		midlet.commandAction(midlet.get_cmdVolverExtendida(), extended);
		waitForCurrent(list);
	}

	@Test
	public void job05GuardarStoresTheWordWithTheTimeAndDate() throws Exception {
		// Empties the history first so that the record read as id 1 below is the word saved here.
		midlet.commandAction(midlet.get_cmdLimpiarHistoria(), midlet.get_listHistoria());
		midlet.commandAction(midlet.get_cmdExtender(), search("bird"));
		midlet.commandAction(midlet.get_cmdGuardar(), waitForCurrent(midlet.get_alertExtendido()));
		// The expected form is word, NUL, space, time h:m:s, date d/m/yyyy, for example "bird\0
		// 9:5:7 3/4/2026".
		assertTrue(new String(midlet.historyStore.getRecord(1)).matches("bird\0 \\d+:\\d+:\\d+ \\d+/\\d+/\\d{4}"));
	}

	@Test
	public void job06GuardadasListsTheSavedWordsUppercased() throws Exception {
		List history = history();
		assertEquals(1, history.size());
		assertTrue(history.getString(0).startsWith("BIRD\0 "));
	}

	@Test
	public void job07BuscarShowsTheSavedWordsEntry() throws Exception {
		// Searching a different word first proves that Buscar searches the saved word rather than
		// reshowing the previous results.
		search("water");
		List history = history();
		history.setSelectedIndex(0, true);
		midlet.commandAction(midlet.get_cmdBuscar(), history);
		// The row "BIRD\0 ..." lowercases to "bird\0 ..." and sorts before "bird: " because '\0'
		// is below ':', so it lands on "bird: birdo".
		assertEquals("bird: birdo", ((List) waitForCurrent(midlet.get_listEncontrado())).getString(1));
	}

	@Test
	public void job08ResetEmptiesTheHistory() throws Exception {
		midlet.commandAction(midlet.get_cmdExtender(), search("sun"));
		midlet.commandAction(midlet.get_cmdGuardar(), waitForCurrent(midlet.get_alertExtendido()));
		List history = history();
		assertTrue(history.size() > 0);
		midlet.commandAction(midlet.get_cmdLimpiarHistoria(), history);
		// The open list empties in place, and reopening the history shows it empty too.
		assertEquals(0, history.size());
		assertEquals(0, history().size());
		// With no rows to search, Buscar is expected to leave the history screen showing.
		midlet.commandAction(midlet.get_cmdBuscar(), history);
		waitForCurrent(history);
	}

	@Test
	public void job09CreditsShowTheFlag() throws Exception {
		midlet.commandAction((Command) field("creditsCommand"), (Form) field("mainForm"));
		Alert credits = (Alert) waitForCurrent(midlet.get_alertCreditos());
		assertNotNull(credits.getImage());
	}

	@Test
	public void job10BenchmarkShowsTheLoadTimes() throws Exception {
		midlet.commandAction((Command) field("benchmarkCommand"), (Form) field("mainForm"));
		Alert bench = (Alert) waitForCurrent(midlet.get_alertBench());
		String text = bench.getString();
		// The byte and word counts depend on the shipped index; the millisecond figures vary, so
		// only their digits are matched.
		assertTrue(text, text.matches("ÍNDICE:\n  \\d+ ms.\n  4944 bytes.\n  920 palabras.\nSUBDICCIONARIOS:\n  \\d+ ms.\n(.|\n)*"));
	}

	@Test
	public void job11VolverReturnsToTheMainForm() throws Exception {
		Form mainForm = (Form) field("mainForm");
		midlet.commandAction(midlet.get_cmdVolver(), search("tago"));
		waitForCurrent(mainForm);
		midlet.commandAction(midlet.get_cmdVolverHistoria(), history());
		waitForCurrent(mainForm);
	}

	@Test
	public void job12SalirClosesTheHistoryAndEndsTheMIDlet() throws Exception {
		midlet.commandAction((Command) field("exitCommand"), (Form) field("mainForm"));
		try {
			// Once the store is closed, getNumRecords throws RecordStoreNotOpenException, so
			// reaching fail means it was left open.
			midlet.historyStore.getNumRecords();
			fail("the history store is still open");
		} catch (RecordStoreNotOpenException e) {
		}
		// The bridge no longer reports this MIDlet once it has ended.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
