/*
 * Shows one of two LCDUI forms on top of the game canvas and applies the player's choice when a
 * command is pressed. show() and commandAction() both branch on game.screenId: 4 builds and
 * handles a sound on/off form, and 6 builds and handles a name-entry form, so screenId must not
 * change while the form is on screen. The handlers write the result into game.midlet.active or
 * CharacterMenu.newCharName, return the display to the canvas, and set game.pendingAction.
 * closeForm() then drops the shared instance, so the next getInstance() builds a new menu.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class OptionsMenu implements CommandListener {
	GameCanvas game;
	/**
	 * Shared instance, reset to null by closeForm() after each use.
	 */
	static OptionsMenu instance = null;
	public Form form;
	Command backCommand, okCommand;
	ChoiceGroup soundChoice = null;
	TextField nameField;
	
	public OptionsMenu(GameCanvas g) {
		game = g;
	}
	
	/**
	 * The game argument is only used when a new instance is created.
	 */
	public static OptionsMenu getInstance(GameCanvas game) {
		if (instance == null)
			instance = new OptionsMenu(game);
		return instance;
	}
	
	public void show() {
		// The back command is added to both forms; each form adds its own OK command.
		backCommand = new Command("\u8fd4\u56de", Command.SCREEN, 1);
		switch (game.screenId) {
			case 4:
				buildSettingsForm();
				break;			
			case 6:
				buildNameForm();
				break;					
		}
		
		form.addCommand(backCommand);
		form.setCommandListener(this);
	}
	
	void buildNameForm() {
		form = new Form("\u8bf7\u8f93\u5165\u540d\u5b57");
		
		okCommand = new Command("\u786e\u5b9a", Command.SCREEN, 1);
		// Prefilled with the current newCharName and limited to 4 characters.
		nameField = new TextField("\u59d3\u540d", CharacterMenu.newCharName, 4, TextField.INITIAL_CAPS_WORD);
		
		form.append(nameField);
		form.addCommand(okCommand);
	}
	
	void buildSettingsForm() {
		form = new Form("\u6e38\u620f\u8bbe\u7f6e");
		
		okCommand = new Command("\u786e\u5b9a", Command.SCREEN, 1);
		
		//sound
		soundChoice = new ChoiceGroup("\u58f0\u97f3\u5f00\u5173", ChoiceGroup.EXCLUSIVE);
		soundChoice.append("\u5f00", null);
		soundChoice.append("\u5173", null);
		// Index 0 stands for the true state of game.midlet.active and index 1 for false, the same
		// mapping handleSettingsCommand reads back.
		if (game.midlet.active)
			soundChoice.setSelectedIndex(0, true);
		else
			soundChoice.setSelectedIndex(1, true);
		
		form.append(soundChoice);
		
		//apply
		form.addCommand(okCommand);
	}
	
	public void commandAction(Command command, Displayable displayable) {
		switch (game.screenId) {
			case 4:
				handleSettingsCommand(command, displayable);
				break;			
			case 6:
				handleNameCommand(command, displayable);
				break;					
		}
	}
	
	void handleNameCommand(Command com, Displayable d) {
		// Only OK stores the name, trimmed; back leaves newCharName unchanged, and both commands
		// still close the form.
		if (com.equals(okCommand))
			CharacterMenu.newCharName = nameField.getString().trim();
		
		closeForm();
		game.midlet.display.setCurrent(game);
		// Set after either command, so the game goes on to its next step whether or not the name
		// was changed.
		game.pendingAction = 10;
	}
	
	void handleSettingsCommand(Command com, Displayable d) {
		//Apply
		if (com.equals(okCommand)) {
			//sound
			if (soundChoice.getSelectedIndex() == 0)
				game.midlet.active = true;
			else
				game.midlet.active = false;
			
			closeForm();
			game.midlet.display.setCurrent(game);
			// OK and back both return with pendingAction 1; only OK changes the sound flag.
			game.pendingAction = 1;
		}
		//Back
		else if (com.equals(backCommand)) {
			closeForm();
			game.midlet.display.setCurrent(game);
			game.pendingAction = 1;
		}
	}
	
	private void closeForm() {
		switch (game.screenId) {
			case 4:
				clearSettingsFields();
				break;
			case 6:
				clearNameFields();
				break;			
		}
		
		// Cleared after the form fields so that getInstance() makes a new menu next time.
		OptionsMenu.instance = null;
	}
	
	private void clearNameFields() {
		okCommand = null;
		nameField = null;
	}
	
	private void clearSettingsFields() {
		okCommand = null;
		soundChoice = null;
	}

}
