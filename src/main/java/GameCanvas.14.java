import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class GameCanvas extends Canvas implements Runnable {

	private Display display;

	public static int screenState = -2;

	public Object lock = new Object();

	public boolean busy = false;

	public static boolean musicOn = true;

	public static final int[] palette = {15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119,
			11277571, 15974950};

	//引导关卡变化序号
	private int step = 0;

	private int[][] stageData;

	private int selectedIndex;

	private int[][] stats;

	private int[][] attackValues;

	private int[][] cellTimes;

	private String[] names;

	private int screenTransitionCounter;

	private boolean isPainted;

	private int previousScreenState;

	static int menuIndex = 0;

	private static long startTime = 0L;

	private int digitIndex;

	static boolean saveFileHasUpdated = false;

	static PlayerStats session = null;

	private int[] beatTimes;

	private boolean showingConfirmation;

	private int loadingState;

	private int screenTransitionState;

	private String playerName;

	private int menuLevel;

	boolean isShowingMessage;

	String[] message;

	private InputForm nameInput;

	public final void pointerPressed(int x, int y) {
		// While a message is shown, any tap only dismisses it and is not passed on to the current
		// screen.
		if (isInsideRect(x, y, 0, 0, 240, 320) && isShowingMessage) {
			isShowingMessage = false;
			return;
		}

		// 播放背景音乐
		if (isInsideRect(x, y, 0, 0, 240, 320) && isPainted && screenState != 8) {
			if (screenState == 11) {
				playTrack(5, 255);
			} else if (screenState != 0 && screenState != 15 && screenState != -1 && screenState != 9) {
				playTrack(3, 255);
			}
			isPainted = false;
		}

		// The label lets inner switches leave the whole screen switch with break pointerPressed.
		pointerPressed: switch (screenState) {
			case -1:
				if (isInLeftButton(x, y)) {
					menuLevel = 0;
					menuIndex = 0;
					setMode(0);
				}
				if (isInRightButton(x, y)) {
					menuLevel = 1;
					menuIndex = 0;
					setMode(0);
					return;
				}
				break;
			case 0:
				return;
			case 1:
				if (isInsideRect(x, y, 0, 0, 240, 320) && menuIndex == 1) {
					screenTransitionState = 0;
					menuIndex = 2;
					return;
				}
				break;
			case 2:
				// Regions are tested in order, so a later one wins if they overlap. A tap in
				// region 6 returns before the left-button check.
				if (isInsideRect(x, y, 92, 80, 63, 109)) {
					menuIndex = 0;
				}
				if (isInsideRect(x, y, 154, 95, 39, 48)) {
					menuIndex = 1;
				}
				if (isInsideRect(x, y, 176, 148, 53, 70)) {
					menuIndex = 2;
				}
				if (isInsideRect(x, y, 207, 215, 32, 60)) {
					menuIndex = 3;
				}
				if (isInsideRect(x, y, 89, 266, 59, 24)) {
					menuIndex = 4;
				}
				if (isInsideRect(x, y, 0, 211, 53, 79)) {
					menuIndex = 5;
				}
				if (isInsideRect(x, y, 0, 142, 81, 71)) {
					menuIndex = 6;
					return;
				}
				if (isInLeftButton(x, y)) {
					switch (menuIndex) {
						case 0: {
							// Counts occupied save slots. With none, a new slot 0 is created
							// through screen 14.
							int count = 0;
							for (int i = 0; i < 3; i++) {
								if (!names[i].equals("")) {
									count++;
								}
							}
							if (count <= 0) {
								selectedIndex = 0;
								setMode(14);
								break pointerPressed;
							}
							setMode(6);
							break pointerPressed;
						}
						case 1:
							setMode(13);
							break pointerPressed;
						case 2:
							setMode(4);
							break pointerPressed;
						case 3:
							setMode(3);
							break pointerPressed;
						case 4:
							// The plain break leaves only the inner switch; the return below ends
							// the handler.
							exitGame();
							break;
						case 5:
							setMode(5);
							break pointerPressed;
						case 6:
							setMode(12);
							break pointerPressed;
						default:
							break;
					}
					return;
				}
				break;
			case 3:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 75, 130 + i * 40, 138, 30)) {
						menuIndex = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (menuIndex == 0) {
						setMode(11);
					} else if (menuIndex == 1) {
						setMode(26);
					} else {
						setMode(27);
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 4:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 90, 170 + i * 40, 138, 30)) {
						menuIndex = i;
					}
				}
				if (isInLeftButton(x, y)) {
					menuLevel = menuIndex;
					if (menuLevel == 1) {
						// menuLevel 1 stops the current track and 0 restarts it, before returning
						// to the main menu.
						stopTrack();
					} else if (menuLevel == 0) {
						playTrack(3, 255);
					}
					setMode(2);
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 5:
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 6:
				for (int i = 0; i < 2; i++) {
					if (isInsideRect(x, y, 69, 170 + i * 40, 138, 30)) {
						menuIndex = i;
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
				}
				if (isInLeftButton(x, y)) {
					if (menuIndex == 0) {
						setMode(10);
						return;
					}
					setMode(17);
					return;
				}
				break;
			case 7:
				return;
			case 8:
				if (isInRightButton(x, y)) {
					hideNotify();
					return;
				}
				break;
			case 9:
				for (int i = 0; i < 4; i++) {
					if (isInsideRect(x, y, 60, 100 + i * 40, 108, 30)) {
						menuIndex = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (menuIndex == 0) {
						// startTime is reset whenever play resumes from this menu.
						playTrack(stageData[selectedIndex][0], 1);
						startTime = System.currentTimeMillis();
						screenState = 8;
					} else if (menuIndex == 1) {
						// Toggles menuLevel between 0 and 1, then resumes play.
						if (menuLevel == 0) {
							menuLevel = 1;
						} else {
							menuLevel = 0;
						}
						playTrack(stageData[selectedIndex][0], 1);
						startTime = System.currentTimeMillis();
						screenState = 8;
					} else if (menuIndex == 2) {
						resetLevel();
						screenState = 8;
					} else {
						setMode(2);
					}
				}
				if (isInRightButton(x, y)) {
					playTrack(stageData[selectedIndex][0], 1);
					startTime = System.currentTimeMillis();
					screenState = 8;
					return;
				}
				break;
			case 10:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 34, 25 + i * 90, 174, 78)) {
						menuIndex = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (names[menuIndex].equals("")) {
						selectedIndex = menuIndex;
						setMode(14);
					} else {
						selectedIndex = menuIndex;
						setMode(18);
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 11:
				// At step 4 a tap advances only while loadingState is 1.
				if (step == 4) {
					if (loadingState == 1 && isInsideRect(x, y, 0, 0, 240, 320)) {
						loadingState = 0;
						screenTransitionCounter = 0;
						step++;
					}
					return;
				}
				// At step 10 the tap must also land while screenTransitionCounter is 29..36. A tap
				// outside that window resets loadingState to 0 without advancing.
				if (step == 10) {
					if (loadingState == 1) {
						if (screenTransitionCounter > 28 && screenTransitionCounter < 37
								&& isInsideRect(x, y, 0, 0, 240, 320)) {
							loadingState = 0;
							screenTransitionCounter = 0;
							step++;
							break;
						}
						loadingState = 0;
					}
					return;
				}
				if (isInsideRect(x, y, 0, 0, 240, 320)) {
					// Confirmation taps advance step up to 11. After that the tutorial returns to
					// screen 18 or 3, depending on the screen it was entered from.
					if (showingConfirmation) {
						loadingState = 0;
						screenTransitionCounter = 0;
						if (step < 11) {
							step++;
							return;
						}
						if (previousScreenState == 14) {
							setMode(18);
							return;
						}
						if (previousScreenState == 3) {
							setMode(3);
							return;
						}
						break;
					}
					// The steps listed together ignore taps. The others count taps in loadingState
					// while it is non-negative.
					switch (step) {
						case 0:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 1:
						case 4:
						case 8:
						case 10:
						case 11:
						case 15:
						case 17:
						case 19:
							break pointerPressed;
						case 2:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 3:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 5:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 6:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 7:
							// Step 7 advances only on a tap while screenTransitionCounter is
							// 29..36 with loadingState 0. Otherwise each tap toggles loadingState
							// between 0 and 1.
							if (loadingState == 0 && screenTransitionCounter > 28 && screenTransitionCounter < 37) {
								loadingState = 0;
								step++;
								break pointerPressed;
							}
							if (loadingState == 0) {
								loadingState = 1;
								break pointerPressed;
							}
							if (loadingState == 1) {
								loadingState = 0;
								break pointerPressed;
							}
							break;
						case 9:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 12:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 13:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 14:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 16:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 18:
							if (loadingState >= 0) {
								loadingState++;
								break pointerPressed;
							}
							break;
						case 20:
							if (loadingState >= 0) {
								loadingState++;
							}
							break;
						default:
							break;
					}
					return;
				}
				break;
			case 12:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 34, 25 + i * 90, 174, 78)) {
						menuIndex = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (names[menuIndex].equals("")) {
						message[0] = "2C80928B7FE0A2807BE080A6B1E06E8FE08B80688BE0AF6DA2";
						message[1] = "";
						isShowingMessage = true;
					} else {
						selectedIndex = menuIndex;
						setMode(23);
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 13:
				if (isInLeftButton(x, y)) {
					int count = 0;
					for (int i = 0; i < 3; i++) {
						if (!names[i].equals("")) {
							count++;
						}
					}
					// Empty slots are passed as -1 so they differ from an occupied slot whose
					// score is 0.
					int[] order = rankByScore(names[0].equals("") ? -1 : stats[0][0],
							names[1].equals("") ? -1 : stats[1][0],
							names[2].equals("") ? -1 : stats[2][0]);
					if (stats[order[0]][0] == 0) {
						message[0] = "4280688BE0A193E08880928B7FE0A2807BE06E648B7FE08880928B7F";
						message[1] = "2F5E8CE08060B1E0808E5CE08A838B80E0AF5E8CE06F5D6FE06EA9996FE08B805FB1";
						isShowingMessage = true;
					} else if (count > 0) {
						if (playerName == "") {
							setMode(28);
						} else {
							String time = "";
							// Each of the six values is padded to two characters, so 7 becomes
							// "07" and 12 stays "12".
							for (int i = 0; i < 6; i++) {
								time += (attackValues[selectedIndex][i] < 10
										? "0" + attackValues[selectedIndex][i]
										: "" + attackValues[selectedIndex][i]);
							}
							String record = names[selectedIndex] + "|" + stats[selectedIndex][0] + "|" + 0 + "|"
									+ time + "|" + playerName;
							setMode(29);
						}
					}
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 14:
				// Seven rows 33 pixels apart starting at y = 19, then two buttons that set
				// menuIndex 7 and 8.
				for (int i = 0; i < 7; i++) {
					if (isInsideRect(x, y, 88, 19 + i * 33, 138, 24)) {
						menuIndex = i;
					}
				}
				if (isInsideRect(x, y, 116, 250, 78, 24)) {
					menuIndex = 7;
				}
				if (isInsideRect(x, y, 116, 283, 78, 24)) {
					menuIndex = 8;
				}
				if (isInLeftButton(x, y)) {
					switch (menuIndex) {
						// 人机命名
						case 0:
							nameInput = null;
							nameInput = new InputForm(this.display, this, "??????????", "", 4, 0,
									names[selectedIndex]);
							this.display.setCurrent(nameInput);
							break pointerPressed;
						case 7:
							if (!names[selectedIndex].equals("")) {
								// Seeds cellTimes 0..3 from attackValues 2..5 using the same +1
								// group encoding. Cell 4 and attackValues[slot][6] start at 0.
								cellTimes[selectedIndex][0] = attackValues[selectedIndex][2] + 1;
								cellTimes[selectedIndex][1] = attackValues[selectedIndex][3] + 1;
								cellTimes[selectedIndex][2] = attackValues[selectedIndex][4] + 1;
								cellTimes[selectedIndex][3] = attackValues[selectedIndex][5] + 1;
								cellTimes[selectedIndex][4] = 0;
								attackValues[selectedIndex][6] = 0;
								saveData();
								setMode(11);
								break pointerPressed;
							}
							isShowingMessage = true;
							message[0] = "46788BE08880928B7FE0A2807BE0717BE0A2A0938B7F";
							message[1] = "";
							break pointerPressed;
						case 8:
							// Clears the slot name and all seven attackValues entries.
							names[selectedIndex] = "";
							for (int i = 0; i < 7; i++) {
								attackValues[selectedIndex][i] = 0;
							}
							setMode(2);
							break;
						default:
							break;
					}
					return;
				}
				break;
			case 15:
				// A tap in the top 290 pixels toggles menuIndex between 0 and 1.
				if (isInsideRect(x, y, 0, 0, 240, 290)) {
					if (menuIndex == 0) {
						menuIndex = 1;
					} else {
						menuIndex = 0;
					}
				}
				if (isInLeftButton(x, y)) {
					setMode(18);
				}
				break;
			case 16:
				return;
			case 17:
				for (int i = 0; i < 3; i++) {
					if (isInsideRect(x, y, 34, 25 + i * 90, 174, 78)) {
						menuIndex = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (names[menuIndex].equals("")) {
						message[0] = "2C80928B7FE0A2807BE080A6B1E06E8FE08B80688BE0AF6DA2";
						message[1] = "";
						isShowingMessage = true;
					} else {
						selectedIndex = menuIndex;
						screenState = 20;
					}
				}
				if (isInRightButton(x, y)) {
					setMode(6);
					return;
				}
				break;
			case 18:
				for (int i = 0; i < 5; i++) {
					if (isInsideRect(x, y, 63, 55 + i * 39, 168, 30)) {
						menuIndex = i;
					}
				}
				if (isInLeftButton(x, y)) {
					setMode(8);
				}
				if (isInRightButton(x, y)) {
					setMode(2);
					return;
				}
				break;
			case 20:
				// Confirming clears the name and every array row of the slot, then saves. The
				// rectangle at x = 120 cancels back to screen 17.
				if (isInsideRect(x, y, 80, 160, 40, 30)) {
					names[selectedIndex] = "";
					for (int i = 0; i < stats[selectedIndex].length; i++) {
						stats[selectedIndex][i] = 0;
					}
					for (int i = 0; i < attackValues[selectedIndex].length; i++) {
						attackValues[selectedIndex][i] = 0;
					}
					for (int i = 0; i < cellTimes[selectedIndex].length; i++) {
						cellTimes[selectedIndex][i] = 0;
					}
					for (int i = 0; i < stageData[selectedIndex].length; i++) {
						stageData[selectedIndex][i] = 0;
					}
					saveData();
					setMode(2);
					return;
				}
				if (isInsideRect(x, y, 120, 160, 40, 30)) {
					setMode(17);
					return;
				}
				break;
			case 21:
				if (isInLeftButton(x, y)) {
					screenState = 24;
				}
				if (isInRightButton(x, y)) {
					setMode(23);
					return;
				}
				break;
			case 22:
				if (isInLeftButton(x, y)) {
					// Moves to the removal screen only when digitIndex points at an existing group
					// of the selected cell.
					if (splitDigits(cellTimes[selectedIndex][menuIndex]).length > digitIndex) {
						screenState = 25;
					} else {
						message[0] = "2C80928B7FE06F8DE0A2A05C8B7FE09E80A86FE0A280826F80E0809D9EDE";
						message[1] = "";
						isShowingMessage = true;
					}
				}
				if (isInRightButton(x, y)) {
					setMode(23);
					return;
				}
				break;
			case 23:
				for (int i = 0; i < 2; i++) {
					if (isInsideRect(x, y, 90, 170 + i * 40, 120, 78)) {
						menuIndex = i;
					}
				}
				if (isInLeftButton(x, y)) {
					if (menuIndex == 0) {
						setMode(21);
					} else {
						setMode(22);
					}
				}
				if (isInRightButton(x, y)) {
					setMode(12);
					return;
				}
				break;
			case 24:
				// The rectangles at x = 80 and x = 120 are the two choices on this screen and on
				// screen 25.
				if (isInsideRect(x, y, 80, 160, 40, 30)) {
					if (menuIndex < 4) {
						// Offset by 2 in the same way as attackValues[slot][menuIndex + 2]. The +1
						// for menuIndex 4 follows the same split as the removal branch below.
						beatTimes[menuIndex + 2] = digitIndex;
					} else {
						beatTimes[menuIndex + 2] = digitIndex + 1;
					}
					screenState = 21;
				} else if (isInsideRect(x, y, 120, 160, 40, 30)) {
					// Nothing is appended once the value reaches 100000000. Such a value already
					// holds more than four two-digit groups.
					if (cellTimes[selectedIndex][menuIndex] >= 100000000) {
						isShowingMessage = true;
						message[0] = "46A6E09FA36A8BE05D8CE07160E0716AB1";
						message[1] = "2460B1E0E18D5CE06F5D6FE0A2A05C8B7FE09E80A86FE08880928B7FE06F6A8BE08BAD5C";
						screenState = 21;
					} else if (isSlotLocked(digitIndex + 1)) {
						if (menuIndex == 4) {
							message[0] = "12618BE07160E06F8DE0A280A4E08BA39281";
							message[1] = "2C80928B7FE0A2807BE08AA35CE08BAD5C";
						} else {
							message[0] = "12618BE0718DE06F8DE0A2A05C8B7FE09E80A86FE08B5EB1E0A09481";
							message[1] = "2C80928B7FE06F6A8BE08AA35CE08BAD5C";
						}
						isShowingMessage = true;
						screenState = 21;
					} else if (stats[selectedIndex][2] >= upgradeCosts[attackValues[selectedIndex][0]][digitIndex + (menuIndex << 2)]) {
						// 扣除费用并追加一位
						stats[selectedIndex][2] -= upgradeCosts[attackValues[selectedIndex][0]][digitIndex + (menuIndex << 2)];
						// Each slot value is a run of two-digit groups, and buying appends one
						// group holding digitIndex + 1. For example, 305 with digitIndex 2 becomes
						// 305 * 100 + 3 = 30503.
						cellTimes[selectedIndex][menuIndex] = cellTimes[selectedIndex][menuIndex] * 100 + digitIndex + 1;
						saveData();
						screenState = 21;
					} else {
						isShowingMessage = true;
						message[0] = "23C26E81E08880928B7FE071A6DE";
						message[1] = "";
						screenState = 21;
					}
				}
				if (isInRightButton(x, y)) {
					screenState = 21;
					return;
				}
				break;
			case 25:
				if (isInsideRect(x, y, 80, 160, 40, 30)) {
					int[] diff = splitDigits(cellTimes[selectedIndex][menuIndex]);
					if (menuIndex < 4) {
						// For menuIndex below 4 the group is stored minus 1, undoing the +1 added
						// when it was bought. For menuIndex 4 it is stored as is.
						attackValues[selectedIndex][menuIndex + 2] = diff[digitIndex] - 1;
					} else {
						attackValues[selectedIndex][menuIndex + 2] = diff[digitIndex];
					}
					screenState = 22;
				} else if (isInsideRect(x, y, 120, 160, 40, 30)) {
					if (menuIndex < 4) {
						int[] diff = splitDigits(cellTimes[selectedIndex][menuIndex]);
						// Same +1 offset as above, so this matches the group currently assigned in
						// attackValues. That group cannot be removed.
						if (diff[digitIndex] == attackValues[selectedIndex][menuIndex + 2] + 1) {
							message[0] = "12618BE08880928B7FE0A2807BE080A6B1E06E8FE07194";
							message[1] = "2C80928B7FE0A2807BE08AA35CE08BAD5C";
							screenState = 22;
							isShowingMessage = true;
						} else {
							// 去掉选中的一位
							int _tmpTime = 0;
							// Re-joins every group except the one at digitIndex, in the order
							// splitDigits returns them. Groups {3, 5, 1} with digitIndex 1 give 3
							// * 100 + 1 = 301.
							for (int i = 0; i < diff.length; i++) {
								if (i != digitIndex) {
									_tmpTime = _tmpTime * 100 + diff[i];
								}
							}
							cellTimes[selectedIndex][menuIndex] = _tmpTime;
							saveData();
							screenState = 22;
						}
					} else {
						int[] diff = splitDigits(cellTimes[selectedIndex][menuIndex]);
						// For menuIndex 4 the stored value has no offset, so the group is compared
						// directly.
						if (diff[digitIndex] == attackValues[selectedIndex][menuIndex + 2]) {
							message[0] = "A2A05C8B7FE09E80A86FE0715C8B7FE08A676FE0A2A0788BE08B7FA99A81";
							message[1] = "12618BE08880928B7FE0A2807BE080A6B1E06E8F";
							screenState = 22;
							isShowingMessage = true;
						} else {
							int _tmpTime = 0;
							for (int i = 0; i < diff.length; i++) {
								if (i != digitIndex) {
									_tmpTime = _tmpTime * 100 + diff[i];
								}
							}
							cellTimes[selectedIndex][menuIndex] = _tmpTime;
							saveData();
							screenState = 22;
						}
					}
				}
				if (isInRightButton(x, y)) {
					screenState = 22;
					return;
				}
				break;
			case 26:
				if (isInRightButton(x, y)) {
					setMode(3);
					return;
				}
				break;
			case 27:
				if (isInRightButton(x, y)) {
					setMode(3);
					return;
				}
				break;
			case 28:
				if (isInLeftButton(x, y)) {
					// Accepts only a value of at least 11 characters whose first character is '0'.
					// Anything else shows the message.
					if (playerName.length() >= 11 && playerName.charAt(0) == '0') {
						String time = "";
						for (int i = 0; i < 6; i++) {
							time += (attackValues[selectedIndex][i] < 10
									? "0" + attackValues[selectedIndex][i]
									: "" + attackValues[selectedIndex][i]);
						}
						String record = names[selectedIndex] + "|" + stats[selectedIndex][0] + "|" + 0 + "|"
								+ time + "|" + playerName;
						saveData();
						setMode(29);
					} else {
						isShowingMessage = true;
						message[0] = "4593E071817D8BE0A2808C6181E06FA65CE06E618BE08880928B7FE071A48B7F";
						message[1] = "248C676FE08880928B7FE06E63A2E0716AA3E06E648B7FE0A193E0B8";
					}
				}
				if (isInRightButton(x, y)) {
					// Clearing playerName means the next confirm on screen 13 asks for it again.
					playerName = "";
					setMode(13);
					return;
				}
				break;
			case 29:
				if (isInRightButton(x, y)) {
					setMode(13);
					return;
				}
				break;
			default:
				break;
		}
	}
}
