package ppal;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.LanguageConstants;
import unnamed.SelectionWatcher;
import unnamed.Searcher;

public class Diccionario extends MIDlet implements CommandListener, ItemCommandListener {
	
	public RecordStore historyStore;
	
	private Searcher searcher;
	
	private Command previousCommand;
	private Command nextCommand;
	private Command exitCommand;
	private Command creditsCommand;
	private Alert aboutAlert;
	private Form mainForm;
	private TextField searchField;
	private Command okCommand;
	private Command backCommand;
	private List resultList;
	private Command expandCommand;
	private Command benchmarkCommand;
	private Alert benchAlert;
	private List historyList;
	private Command savedCommand;
	private Command resetCommand;
	private Command backHistoryCommand;
	private Command searchCommand;
	private Image flagImage;
	private Alert extendedAlert;
	private Command backExtendedCommand;
	private Command saveWordCommand;
	private StringItem loadingItem;
	private Form extendedForm;
	private StringItem extendedItem;
	
	/**
	 * The Diccionario constructor.
	 */
	public Diccionario() {
		
		// The whole UI, the searcher and the history store are set up here at construction, which
		// is why startApp does nothing.
		init();
		
	}
	
	/**
	 * Performs an action assigned to the Mobile Device - MIDlet Started point.
	 */
	public void startApp() {
	}
	
	/**
	 * Performs an action assigned to the Mobile Device - MIDlet Paused point.
	 */
	public void pauseApp() {
	}
	
	/**
	 * Called by a system to indicated that a command has been invoked on a particular item.
	 * @param command the Command that ws invoked.
	 * @param item the Item where the command was invoked.
	 */
	public void commandAction(Command command, Item item) {
		
		if (item == searchField) {
			
			// Only Ok searches from the text field; the field is cleared afterwards for the next
			// word.
			if (command != okCommand) return;
			
			String word = searchField.getString();
			// Row 1 of the result list holds the current result; rows 0 and 2 are the fixed
			// navigation rows.
			get_listEncontrado().set(1, searcher.search(word), null);
			get_listEncontrado().setSelectedIndex(1, true);
			searchField.setString("");
			
		} else if (item == extendedItem) {
			
			if (command != backExtendedCommand) return;
			
		} else
			return;
		
		// Reached after a search from the text field or Back on the extended item; any other item
		// or command returns above without changing screens.
		getDisplay().setCurrent(get_listEncontrado());
		
	}
	
	/**
	 * Called by a system to indicated that a command has been invoked on a particular displayable.
	 * @param command the Command that ws invoked.
	 * @param displayable the Displayable where the command was invoked.
	 */
	public void commandAction(Command command, Displayable displayable) {
		
		String word;
		
		if (displayable == mainForm) {
			
			if (command == exitCommand) {
				
				exitMIDlet();
				return;
				
			} else if (command == creditsCommand) {
				
				getDisplay().setCurrent(get_alertCreditos(), mainForm);
				return;
				
			} else if (command == benchmarkCommand) {
				
				// A search is run first so the elapsed times read below are taken after it.
				searcher.search("a");
				
				StringBuffer buf = new StringBuffer();
				
				buf.append("ÍNDICE:\n");
				buf.append("  ");
				buf.append(searcher.index.getElapsedTime());
				buf.append(" ms.\n");
				buf.append("  ");
				buf.append(LanguageConstants.indexBytes);
				buf.append(" bytes.\n");
				buf.append("  ");
				buf.append(LanguageConstants.indexWords);
				buf.append(" palabras.\n");
				
				buf.append("SUBDICCIONARIOS:\n");
				buf.append("  ");
				buf.append(searcher.subDictionary.getElapsedTime());
				buf.append(" ms.\n");
				buf.append("  ");
				buf.append(LanguageConstants.subDictionaryBytes);
				buf.append(" bytes.\n");
				buf.append("  ");
				buf.append(LanguageConstants.subDictionaryWords);
				buf.append(" palabras.\n");
				
				buf.append("DICCIONARIO:\n");
				buf.append("  ");
				buf.append(LanguageConstants.dictionaryWords);
				buf.append(" palabras.");
				
				get_alertBench().setString(buf.toString());
				
				getDisplay().setCurrent(get_alertBench(), mainForm);
				return;
				
			} else if (command == savedCommand) {
				
				// The history screen is shown first and then refilled from the record store, so
				// each visit reflects the stored records.
				getDisplay().setCurrent(get_listHistoria());
				get_listHistoria().deleteAll();
				
				try {
					byte[] record;
					// Record IDs are read as 1 through getNumRecords(), so this lists every record
					// only while IDs stay contiguous from 1; this code only ever adds records or
					// recreates the whole store.
					for (int i = 1; i <= historyStore.getNumRecords(); i++) {
						if ((record = historyStore.getRecord(i)) != null)
							get_listHistoria().append(new String(record).toUpperCase(), null);
					}
					return;
				} catch (RecordStoreNotOpenException e) {
					System.out.println(e);
					return;
				} catch (InvalidRecordIDException e) {
					System.out.println(e);
					return;
				} catch (RecordStoreException e) {
					System.out.println(e);
					return;
				}
				
			} else if (command == okCommand) {
				
				return;
				
			}
			
		} else if (displayable == resultList) {
			
			if (command == backCommand) {
				
				getDisplay().setCurrent(mainForm);
				return;
				
			} else if (command == expandCommand) {
				
				String s;
				
				// Row 0 ("ANTERIOR") and row 2 ("SIGUIENTE") load the previous or next entry into
				// row 1; choosing row 1 itself opens the extended view of the current entry.
				switch (get_listEncontrado().getSelectedIndex()) {
					case 0:
						s = searcher.previous();
						break;
						
					case 1:
						get_alertExtendido().setString(searcher.subDictionary.getCurrentEntry());
						getDisplay().setCurrent(get_alertExtendido(), get_listEncontrado());
						return;
						
					case 2:
						s = searcher.next();
						break;
						
					default:
						return;
				}
				get_listEncontrado().set(1, s, null);
				// Selection moves back to row 1 so the result row stays highlighted after
				// stepping.
				get_listEncontrado().setSelectedIndex(1, true);
				
				return;
			}
			
		} else if (displayable == historyList) {
			
			if (command == resetCommand) {
				
				try {
			
					historyStore.closeRecordStore();
					// RMS refuses to delete a store that is still open, so it is closed first;
					// reopening with create=true gives an empty store whose record IDs start again
					// at 1, which the history listing loop relies on.
					RecordStore.deleteRecordStore("historia");
					historyStore = RecordStore.openRecordStore("historia", true);
					
				} catch (RecordStoreNotOpenException e) {
					System.out.println(e);
				} catch (RecordStoreException e) {
					System.out.println(e);
				}
						
				get_listHistoria().deleteAll();
				return;
				
			} else if (command == backHistoryCommand) {	
				
				getDisplay().setCurrent(mainForm);
				return;
				
			} else if (command == searchCommand) {
				
				if (historyList.getSelectedIndex() < 0)
					return;
				
				// The selected row holds the whole stored record, uppercased, including the '\0'
				// and timestamp, and that full text is what gets searched.
				word = historyList.getString(historyList.getSelectedIndex());
				
				get_listEncontrado().set(1, searcher.search(word), null);
				get_listEncontrado().setSelectedIndex(1, true);
				searchField.setString("");
				getDisplay().setCurrent(get_listEncontrado());
				return;
				
			}
			
		} else if (displayable == extendedAlert) {
			
			if (command == backExtendedCommand) {
				
				getDisplay().setCurrent(get_listEncontrado());
				return;
				
			} else if (command == saveWordCommand) {
				
				// Keeps only the entry text before its first ':' as the word, then appends '\0'
				// and the timestamp from getDate().
				word = get_alertExtendido().getString();
				// Stored as "<word>\0 <time> <date>"
				word = word.substring(0, word.indexOf(':')) + '\0' + getDate();
				
				try {
	
					byte[] data = word.getBytes();
					historyStore.addRecord(data, 0, data.length);
					
				} catch (RecordStoreNotOpenException e) {
					System.out.println(e);
				} catch (RecordStoreException e) {
					System.out.println(e);
				}
				
				return;
			}
			
		}
		
	}
	
	/**
	 * Initializes the Displayable screens, the searcher and the history record store.
	 */
	private void init() {
		exitCommand = new Command("Salir", Command.OK, 2);
		loadingItem = new StringItem("Cargando diccionario...", "\n");
		savedCommand = new Command("Guardadas", Command.OK, 2);
		creditsCommand = new Command("Créditos", Command.OK, 2);
		okCommand = new Command("Ok", Command.OK, 1);
		searchField = new TextField("Ingrese palabra a buscar", null, 120, TextField.ANY);
		searchField.addCommand(okCommand);
		searchField.setItemCommandListener(this);
		searchField.setDefaultCommand(okCommand);
		benchmarkCommand = new Command("Benchmark", Command.OK, 3);
		mainForm = new Form("Diccionario Scii", new Item[] { loadingItem, searchField });
		mainForm.addCommand(exitCommand);
		mainForm.addCommand(creditsCommand);
		mainForm.addCommand(benchmarkCommand);
		mainForm.addCommand(savedCommand);
		mainForm.setCommandListener(this);
		
		// The form is shown before the Searcher is built, so loadingItem is already on screen when
		// it is handed to the Searcher.
		getDisplay().setCurrent(mainForm);
		
		new SelectionWatcher(this, get_listEncontrado(), get_cmdExtender(), get_listEncontrado());
		
		searcher = new Searcher(loadingItem);
		
		// RMS init/open
		try {
			
			// create=true makes the store on first run; if opening fails the error is only printed
			// and historyStore stays null.
			historyStore = RecordStore.openRecordStore("historia", true);
			
		} catch (RecordStoreException e) {
			System.out.println(e);
		}
		
	}
	
	/**
	 * Returns a display instance.
	 * @return the display instance.
	 */
	public Display getDisplay() {
		return Display.getDisplay(this);
	}
	
	/**
	 * Exits MIDlet.
	 */
	public void exitMIDlet() {
		// Clears the screen, closes the history store through destroyApp, and only then tells the
		// platform the MIDlet has ended.
		getDisplay().setCurrent(null);
		destroyApp(true);
		notifyDestroyed();
	}
	
	/**
	 * Returns an initiliazed instance of previousCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdAnterior() {
		if (previousCommand == null) {
			previousCommand = new Command("Anterior", Command.EXIT, 1);
		}
		return previousCommand;
	}
	
	/**
	 * Returns an initiliazed instance of nextCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdSiguiente() {
		if (nextCommand == null) {
			nextCommand = new Command("Siguiente", Command.EXIT, 2);
		}
		return nextCommand;
	}
	
	/**
	 * Returns an initiliazed instance of aboutAlert component.
	 * @return the initialized component instance
	 */
	public Alert get_alertCreditos() {
		if (aboutAlert == null) {
			aboutAlert = new Alert("Diccionario \"Scii\"", "Programado por\nMarco Torres\nautor@correo.example\n(Si quieres donar U$S 5 me puedes mandar un mail, me pondrás muy contento)\n\nGracias a:\n\nLa Universidad de Granada\nwww.free-lang.net\nwww.la-vortaro.net\npor las baeses de datos.\n\nwww.esperanto.org.ar\npor los cursos on-line de esperanto.\n\nPablo Rojas\nLuis Medina\npor la ayuda con los algoritmos de búsqueda.", get_imageBandera(), null);
			// Alert.FOREVER keeps the credits up until the user dismisses them.
			aboutAlert.setTimeout(Alert.FOREVER);
		}
		return aboutAlert;
	}
	
	/**
	 * Returns an initiliazed instance of resultList component.
	 * @return the initialized component instance
	 */
	public List get_listEncontrado() {
		if (resultList == null) {
			// Exactly three rows; the navigation and expand logic depends on rows 0, 1 and 2
			// keeping these roles.
			resultList = new List("Encontrado:", Choice.IMPLICIT, new String[] { "         ANTERIOR", "List Element", "         SIGUIENTE" }, new Image[] { null, null, null });
			resultList.addCommand(get_cmdVolver());
			resultList.addCommand(get_cmdExtender());
			resultList.setCommandListener(this);
			resultList.setSelectedFlags(new boolean[] { false, false, false });
			// Selecting any row fires the Extender command, which commandAction dispatches by the
			// selected row index.
			resultList.setSelectCommand(get_cmdExtender());
			resultList.setFitPolicy(Choice.TEXT_WRAP_ON);
		}
		return resultList;
	}
	
	/**
	 * Returns an initiliazed instance of backCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdVolver() {
		if (backCommand == null) {
			backCommand = new Command("Volver", Command.CANCEL, 1);
		}
		return backCommand;
	}
	
	/**
	 * Returns an initiliazed instance of expandCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdExtender() {
		if (expandCommand == null) {
			expandCommand = new Command("Extender", Command.OK, 1);
		}
		return expandCommand;
	}
	
	/**
	 * Returns an initiliazed instance of benchAlert component.
	 * @return the initialized component instance
	 */
	public Alert get_alertBench() {
		if (benchAlert == null) {
			benchAlert = new Alert(null, "<Enter Text>", null, null);
			// The text is replaced with the benchmark report before each display.
			benchAlert.setTimeout(Alert.FOREVER);
		}
		return benchAlert;
	}
	
	/**
	 * Returns an initiliazed instance of historyList component.
	 * @return the initialized component instance
	 */
	public List get_listHistoria() {
		if (historyList == null) {
			historyList = new List("Historia", Choice.IMPLICIT, new String[] {  }, new Image[] {  });
			historyList.addCommand(get_cmdLimpiarHistoria());
			historyList.addCommand(get_cmdVolverHistoria());
			historyList.addCommand(get_cmdBuscar());
			historyList.setCommandListener(this);
			historyList.setSelectedFlags(new boolean[] {  });
			// Selecting a saved entry fires Buscar, which searches that entry again.
			historyList.setSelectCommand(get_cmdBuscar());
		}
		return historyList;
	}
	
	/**
	 * Returns an initiliazed instance of resetCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdLimpiarHistoria() {
		if (resetCommand == null) {
			resetCommand = new Command("Resetear", Command.SCREEN, 1);
		}
		return resetCommand;
	}
	
	/**
	 * Returns an initiliazed instance of backHistoryCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdVolverHistoria() {
		if (backHistoryCommand == null) {
			backHistoryCommand = new Command("Volver", Command.EXIT, 3);
		}
		return backHistoryCommand;
	}
	
	/**
	 * Returns an initiliazed instance of searchCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdBuscar() {
		if (searchCommand == null) {
			searchCommand = new Command("Buscar", Command.OK, 1);
		}
		return searchCommand;
	}
	
	/**
	 * Returns an initiliazed instance of flagImage component.
	 * @return the initialized component instance
	 */
	public Image get_imageBandera() {
		if (flagImage == null)
			try {
				flagImage = Image.createImage("/ppal/bandera.jpg");
			} catch (java.io.IOException ioe) {
				ioe.printStackTrace();
			}
		// Stays null if the image cannot be loaded; the credits alert then has no image.
		return flagImage;
	}
	
	/**
	 * Returns an initiliazed instance of backExtendedCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdVolverExtendida() {
		if (backExtendedCommand == null) {
			backExtendedCommand = new Command("Volver", Command.OK, 1);
		}
		return backExtendedCommand;
	}
	
	/**
	 * Returns an initiliazed instance of saveWordCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cmdGuardar() {
		if (saveWordCommand == null) {
			saveWordCommand = new Command("Guardar Palabra", Command.CANCEL, 9);
		}
		return saveWordCommand;
	}
	
	/**
	 * Returns an initiliazed instance of extendedAlert component.
	 * @return the initialized component instance
	 */
	public Alert get_alertExtendido() {
		if (extendedAlert == null) {
			// The Guardar and Volver commands on this alert are handled in commandAction(Command,
			// Displayable).
			extendedAlert = new Alert("Vista Extendida", "<Enter Text>", null, null);
			extendedAlert.addCommand(get_cmdGuardar());
			extendedAlert.addCommand(get_cmdVolverExtendida());
			extendedAlert.setCommandListener(this);
			// Alert.FOREVER keeps the alert up until one of its commands is used.
			extendedAlert.setTimeout(Alert.FOREVER);
		}
		return extendedAlert;
	}
	
	/**
	 * Returns an initiliazed instance of extendedForm component.
	 * @return the initialized component instance
	 */
	public Form get_formExtendido() {
		if (extendedForm == null) {
			extendedForm = new Form("Extendido", new Item[] { get_stringItemExtendido() });
		}
		return extendedForm;
	}
	
	/**
	 * Returns an initiliazed instance of extendedItem component.
	 * @return the initialized component instance
	 */
	public StringItem get_stringItemExtendido() {
		if (extendedItem == null) {
			extendedItem = new StringItem("", "Traduccion");
			extendedItem.addCommand(get_cmdVolverExtendida());
			extendedItem.setItemCommandListener(this);
			// Back on this item is handled in commandAction(Command, Item) and returns to the
			// result list.
			extendedItem.setDefaultCommand(get_cmdVolverExtendida());
		}
		return extendedItem;
	}
	
	/**
	 * Closes the history record store.
	 * @param unconditional the unconditional
	 */
	public void destroyApp(boolean unconditional) {
		
		// Runs both from exitMIDlet and when the platform destroys the MIDlet; a failure to close
		// is only printed.
		try {

			historyStore.closeRecordStore();
			
		} catch (RecordStoreNotOpenException e) {
			System.out.println(e);
		} catch (RecordStoreException e) {
			System.out.println(e);
		}

	}

	/**
	 * Returns the current time and date as " H:M:S D/M/YYYY".
	 */
	public String getDate() {
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new java.util.Date());
		
		StringBuffer buf = new StringBuffer();
		
		// Fields are not zero-padded: 9 h 5 min 7 s on day 3 of April gives " 9:5:7 3/4/" followed
		// by the year.
		buf.append(' ');
		buf.append(calendar.get(Calendar.HOUR_OF_DAY));
		buf.append(':');
		buf.append(calendar.get(Calendar.MINUTE));
		buf.append(':');
		buf.append(calendar.get(Calendar.SECOND));
		buf.append(' ');
		buf.append(calendar.get(Calendar.DAY_OF_MONTH));
		buf.append('/');
		// Calendar.MONTH counts from 0, so 1 is added; April gives 3 + 1 = 4.
		buf.append(calendar.get(Calendar.MONTH) + 1);
		buf.append('/');
		buf.append(calendar.get(Calendar.YEAR));
		
		return buf.toString();
		
	}
	
}
