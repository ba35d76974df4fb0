import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {

	public static int screenState = -2; // Current screen state

	public Object lock = new Object();
	public boolean pause = false;
	public static boolean musicOn = true;
	private static int screenWidth = 0;
	public static int num = 0;
	private int _soundPackId = 0;
	private static int _loopCount = 0;

	/**
	 * Colours are 0xRRGGBB ints, and the first entry is repeated at the end.
	 */
	public static final int[] PALETTE = {15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119,
		11277571, 15974950};

	private Image[] _bgImages; // Game background
	private Image[] _zooImages;
	private Image[] _pushImages;
	private Image _levelNumImage;
	private Image _scoreNumImage;
	private Image[] _loadBgImages;
	private Image[] _loadingImages;
	private Image[] _logoImages;
	private Image[] _vtxtImages;
	private Image[] _titleImages;
	private Image[] _lessonImages;
	private Image[] _menuImages;
	private Image[] _roundImages;
	private Image[] _pushFontImages;
	private Image[] _countdownImages;
	private Image[] _snowImages;
	private int[][] _stageTable;
	private int _rsIndex;
	private Player _player;
	private int _loadProgress;
	static int loadStep = 0;
	private static int _animIndex = 0;
	private static int[] _effect = new int[3];
	private static int _seqLength = 1;
	private static int _maxSeqLength = 1;
	private static int[][] _mapData;
	private static int _inputIndex = 0;
	private static int _beatPos = 0;
	private static int _judgeTimer = 0;
	private static int[][] _combo = new int[3][6];
	private static boolean _seqReset = false;
	private boolean _inputHandled;
	private int _hitValue;
	private int _comboCount;
	private boolean[] _comboMilestones;
	private int[][] _scores;
	private int _perfectChain;
	private int _lastGrade;
	private Image _bg7Image;
	private Image _bg8Image;
	private Image _bg11Image;
	static PlayerStats session = null;
	private int[] _settings;
	private static int _pressedKey = 0;

	private void processInput() {

		// 53 is KEY_NUM5; code 5 is treated as the same confirm key.
		if (_pressedKey == 53 || _pressedKey == 5) {
			// Confirm key: judge the entered sequence against the beat position
			if (_inputIndex == _seqLength && _beatPos > 28 && _beatPos < 37) {
				// Each success grows the sequence by one up to _maxSeqLength, then it restarts at
				// the stage mode's length: 1 for modes 0 and 1, 6 for mode 2.
				if (_seqLength < _maxSeqLength) {
					_seqLength++;
				} else {
					if (_stageTable[_rsIndex][1] % 3 == 0) {
						_seqLength = 1;
					} else if (_stageTable[_rsIndex][1] % 3 == 1) {
						_seqLength = 1;
					} else {
						_seqLength = 6;
					}
					if (_comboCount >= 60) {
						_comboMilestones[1] = true;
					}
					_inputIndex = 0;
				}
				_scores[0][0] += _hitValue * 100;
				_scores[0][1] = _scores[0][1] + _hitValue;
				// _seqLength was already updated above, so the grade bonus is looked up for the
				// new length.
				if (_beatPos == 29 || _beatPos == 36) {
					_combo[0][4]++;
					if (_seqLength > 0) {
						_scores[0][0] += gradeScores[_seqLength - 1][3];
					}
					_perfectChain = 0;
					_lastGrade = 1;
				} else if (_beatPos == 30 || _beatPos == 35) {
					_combo[0][3]++;
					if (_seqLength > 0 && _seqLength < 10) {
						_scores[0][0] += gradeScores[_seqLength - 1][2];
					}
					_perfectChain = 0;
					_lastGrade = 2;
				} else if (_beatPos == 31 || _beatPos == 34) {
					_combo[0][2]++;
					if (_seqLength > 0 && _seqLength < 10) {
						_scores[0][0] += gradeScores[_seqLength - 1][1];
					}
					_perfectChain = 0;
					_lastGrade = 3;
				} else if (_beatPos == 32 || _beatPos == 33) {
					// Perfect hits raise _perfectChain, but the multiplier _combo[0][0] only grows
					// from the second perfect in a row.
					_perfectChain++;
					_combo[0][1]++;
					if (_perfectChain > 0) {
						if (_seqLength > 0 && _seqLength < 10) {
							// Half the multiplier is applied, rounded down by integer division: a
							// base of 100 with multiplier 3 adds 150, plus the next row's base.
							// gradeScores needs a row at index _seqLength.
							_scores[0][0] += gradeScores[_seqLength - 1][0] * _combo[0][0] / 2 + gradeScores[_seqLength][0];
						} else if (_seqLength > 0 && _seqLength < 10) {
							_scores[0][0] += gradeScores[_seqLength - 1][0];
						}
					}
					if (_perfectChain > 1) {
						_combo[0][0]++;
					}
					if (_seqLength > 0 && _seqLength < 10) {
						_scores[0][1] = _scores[0][1] + _seqLength;
					}
					_lastGrade = 4;
				} else {
					_perfectChain = -1;
				}
				if (_seqLength < 3) {
					_effect[0] = random(5) + 1;
				} else if (_seqLength <= 6) {
					_effect[0] = random(3) + 6;
				} else {
					_effect[0] = random(3) + 9;
				}
				// Hits and misses both set the judgement timer to 41.
				_judgeTimer = 41;
				_seqReset = true;
				_inputHandled = true;
				if (_stageTable[_rsIndex][1] % 3 == 0 || _settings[0] == 0) {
					_animIndex = 0;
				}
			} else {
				for (int i = 0; i < _seqLength; i++) {
					_mapData[i][0] = 0;
					if (_stageTable[_rsIndex][1] % 3 == 0) {
						_seqLength = 1;
					} else if (_stageTable[_rsIndex][1] % 3 == 1) {
						_seqLength = 1;
					} else {
						_seqLength = 6;
					}
					_effect[0] = 0;
					_lastGrade = 5;
					_perfectChain = 0;
				}
				_inputIndex = 0;
				// _combo[0][5] counts misses.
				_combo[0][5]++;
				_judgeTimer = 41;
				_seqReset = true;
				resetSequence(true);
				_perfectChain = -1;
				_animIndex = 0;
			}
			// Cleared so each key press is judged only once.
			_pressedKey = 0;

		} else if (_pressedKey > 0) {

			if (_stageTable[_rsIndex][1] % 3 == 0) {
				if (_inputIndex < _seqLength && normalizeDirection(_mapData[_inputIndex][1]) == keyToDirection(_pressedKey)) {
					_mapData[_inputIndex][0] = 2;
					_inputIndex++;
				} else if (_comboCount >= 10 || _inputIndex != _seqLength) {
					_combo[0][5]++;
					if (_inputIndex < _seqLength) {
						for (int i = 0; i < _seqLength; i++) {
							_mapData[i][0] = 0;
						}
						_inputIndex = 0;
					}
					resetSequence(true);
				}

			} else if (_stageTable[_rsIndex][1] % 3 == 1) {
				// In this mode columns 1 to 3 hold three candidate tracks; a key is accepted if it
				// matches any track whose row-0 entry is not yet -5.
				if (_inputIndex < _seqLength
						&& ((_mapData[0][1] != -5 && normalizeDirection(_mapData[_inputIndex][1]) == keyToDirection(_pressedKey)) || (_mapData[0][2] != -5 && normalizeDirection(_mapData[_inputIndex][2]) == keyToDirection(_pressedKey)) || (_mapData[0][3] != -5 && normalizeDirection(_mapData[_inputIndex][3]) == keyToDirection(_pressedKey)))) {
					// Tracks that disagree with the accepted key are marked dead with -5 in row 0,
					// so later keys must follow a surviving track.
					if (normalizeDirection(_mapData[_inputIndex][1]) != keyToDirection(_pressedKey)) {
						_mapData[0][1] = -5;
					}
					if (normalizeDirection(_mapData[_inputIndex][2]) != keyToDirection(_pressedKey)) {
						_mapData[0][2] = -5;
					}
					if (normalizeDirection(_mapData[_inputIndex][3]) != keyToDirection(_pressedKey)) {
						_mapData[0][3] = -5;
					}
					_mapData[_inputIndex][0] = 2;
					_inputIndex++;

				} else if (_comboCount >= 10 || _inputIndex != _seqLength) {
					if (_inputIndex != 0) {
						_combo[0][5]++;
						for (int i = 0; i < _seqLength; i++) {
							_mapData[i][0] = 0;
						}
					}
					_inputIndex = 0;
					_seqReset = true;
					resetSequence(true);
				}

			} else {
				// The first direction key builds the sequence. It is copied into all three columns
				// of row 0 so every track starts alive, and keys with no direction are ignored
				// here.
				if (_inputIndex == 0) {
					if (keyToDirection(_pressedKey) >= 0) {
						_mapData[0][0] = 2;
						_mapData[0][1] = keyToDirection(_pressedKey);
						_mapData[0][2] = keyToDirection(_pressedKey);
						_mapData[0][3] = keyToDirection(_pressedKey);
						_inputIndex++;
					}

				} else {
					if (_inputIndex < _seqLength
							&& ((_mapData[0][1] != -5 && normalizeDirection(_mapData[_inputIndex][1]) == keyToDirection(_pressedKey)) || (_mapData[0][2] != -5 && normalizeDirection(_mapData[_inputIndex][2]) == keyToDirection(_pressedKey)) || (_mapData[0][3] != -5 && normalizeDirection(_mapData[_inputIndex][3]) == keyToDirection(_pressedKey)))) {
						if (normalizeDirection(_mapData[_inputIndex][1]) != keyToDirection(_pressedKey)) {
							_mapData[0][1] = -5;
						}
						if (normalizeDirection(_mapData[_inputIndex][2]) != keyToDirection(_pressedKey)) {
							_mapData[0][2] = -5;
						}
						if (normalizeDirection(_mapData[_inputIndex][3]) != keyToDirection(_pressedKey)) {
							_mapData[0][3] = -5;
						}
						_mapData[_inputIndex][0] = 2;
						_inputIndex++;
					} else if (_comboCount >= 10 || _inputIndex != _seqLength) {
						_combo[0][5]++;
						for (int i = 0; i < _seqLength; i++) {
							_mapData[i][0] = 0;
						}
						_inputIndex = 0;
						resetSequence(true);
					}
				}

			}
			_pressedKey = 0;
		}

	}

	// Clears the entered key sequence; a higher combo count also resets its length
	private void resetSequence(boolean fm) {
		// Tiers by _comboCount: from 60 the length restarts and milestone 0 is set, from 30 only
		// the length restarts, and below 30 only the progress is cleared. With fm false nothing is
		// cleared; input is only marked handled.
		if (_comboCount >= 60 && fm) {
			for (int i = 0; i < _seqLength; i++) {
				_mapData[i][0] = 0;
			}
			_seqReset = true;
			_inputIndex = 0;
			if (_stageTable[_rsIndex][1] % 3 == 2) {
				_seqLength = 6;
			} else {
				_seqLength = 1;
			}
			_perfectChain = -1;
			_effect[0] = 0;
			_comboMilestones[0] = true;

		} else if (_comboCount >= 30 && fm) {
			for (int i = 0; i < _seqLength; i++) {
				_mapData[i][0] = 0;
			}
			_seqReset = true;
			_inputIndex = 0;

			if (_stageTable[_rsIndex][1] % 3 == 2) {
				_seqLength = 6;
			} else {
				_seqLength = 1;
			}
			_effect[0] = 0;
			_perfectChain = -1;

		} else if (_comboCount >= 10 && fm) {
			for (int i = 0; i < _seqLength; i++) {
				_mapData[i][0] = 0;
			}
			_seqReset = true;
			_inputIndex = 0;
			_effect[0] = 0;

		} else if (fm) {
			for (int i = 0; i < _seqLength; i++) {
				_mapData[i][0] = 0;
			}
			_seqReset = true;
			_inputIndex = 0;
			_effect[0] = 0;
		}

		_inputHandled = true;
		_pressedKey = 0;
	}

	// Maps a negative direction code (-1..-4) onto its direction 0..3
	private static int normalizeDirection(int x1) {
		int slot;
		if (x1 >= 0) {
			return x1;
		} else {
			// A negative code -(d+1) yields the direction opposite d in keyToDirection's order,
			// e.g. -1 gives 2 and -3 gives 0. Values below -4, including the -5 dead marker, fall
			// through to 1.
			slot = -1 - x1;
			if (slot == 0) {
				return 2;
			} else if (slot == 1) {
				return 3;
			} else if (slot == 2) {
				return 0;
			} else {
				return 1;

			}

		}
	}

	private static int keyToDirection(int s) {
		// Both raw codes 1 to 4 and the numeric keys 4, 2, 6, 8 are accepted. Anything else
		// returns -1, which never equals a normalized direction.
		if (s == 3 || s == KEY_NUM4) {
			return 0;
		} else if (s == 1 || s == KEY_NUM2) {
			return 1;
		} else if (s == 4 || s == KEY_NUM6) {
			return 2;
		} else if (s == 2 || s == KEY_NUM8) {
			return 3;
		} else {
			return -1;
		}
	}

	private void loadResources(int state, int step) {
		try {
			ImagePack pack = new ImagePack();
			switch (state) {
			case -1:
				_loadBgImages = null;
				_loadBgImages = new Image[4];
				pack.open("LoadBg");
				for (int i = 0; i < _loadBgImages.length; i++) {
					_loadBgImages[i] = pack.next();
				}
				_loadingImages = new Image[8];
				pack.open("p");
				for (int i = 0; i < _loadingImages.length; i++) {
					_loadingImages[i] = pack.next();
				}
				_logoImages = new Image[3];
				pack.open("logo");
				for (int i = 0; i < _logoImages.length; i++) {
					_logoImages[i] = pack.next();
				}
				_vtxtImages = new Image[3];
				pack.open("vtxt");
				for (int i = 0; i < _vtxtImages.length; i++) {
					_vtxtImages[i] = pack.next();
				}
				return;
			case 0:
				if (step == 1) {
					// Odd load steps load one batch and move on to the next even step. Step 5
					// builds the player for track 3 and switches to state 1.
					switch (loadStep) {
					case 1:
						_bg7Image = Image.createImage("/bg7.png");
						_bg8Image = Image.createImage("/bg8.png");
						_bg11Image = Image.createImage("/bg11.png");
						_titleImages = new Image[14];
						pack.open("title");
						for (int i = 0; i < _titleImages.length; i++) {
							_titleImages[i] = pack.next();
						}
						loadStep = 2;
						return;
					case 3:
						_menuImages = new Image[10];
						pack.open("a");
						for (int i = 0; i < _menuImages.length; i++) {
							_menuImages[i] = pack.next();
						}
						// Slot 0 is overwritten after the pack loop, so the pack's first image is
						// still read and the later images keep their indices.
						_menuImages[0] = Image.createImage("/menu0.png");
						_snowImages = new Image[4];
						pack.open("snow");
						for (int i = 0; i < 4; i++) {
							_snowImages[i] = pack.next();
						}
						loadStep = 4;
						return;
					case 5:
						createMusicPlayer(3);
						setState(1);
						return;
					default:
						return;
					}
				}
				return;
			case 8:
				// Column 3 of the stage row picks the background set.
				loadBackground(_stageTable[_rsIndex][3]);
				return;
			case 11:
				loadBackground(0);
				_lessonImages = new Image[14];
				pack.open("lesson");
				for (int i = 0; i < _lessonImages.length; i++) {
					_lessonImages[i] = pack.next();
				}
				return;
			case 15:
				_countdownImages = new Image[5];
				pack.open("countdown");
				for (int i = 0; i < _countdownImages.length; i++) {
					_countdownImages[i] = pack.next();
				}
				return;
			default:
				return;
			}
		} catch (Exception e) {
			// A failed load leaves the current array partly filled.
			e.printStackTrace();
		}
	}

	private void loadBackground(int bg) {
		// The old set is dropped first so its images can be released before the new ones load.
		_bgImages = null;
		ImagePack pack = new ImagePack();
		try {
			// Set 0 reads pack "bg1" and set 1 reads "bg0". An unknown set leaves _bgImages null.
			switch (bg) {
			case 0:
				_bgImages = new Image[33];
				pack.open("bg1");
				for (int i = 0; i < _bgImages.length; i++) {
					_bgImages[i] = pack.next();
				}
				break;
			case 1:
				_bgImages = new Image[7];
				pack.open("bg0");
				for (int i = 0; i < _bgImages.length; i++) {
					_bgImages[i] = pack.next();
				}
				break;
			case 2:
				_bgImages = new Image[9];
				pack.open("bg2");
				for (int i = 0; i < _bgImages.length; i++) {
					_bgImages[i] = pack.next();
				}
				break;
			case 3:
				_bgImages = new Image[13];
				pack.open("bg3");
				for (int i = 0; i < _bgImages.length; i++) {
					_bgImages[i] = pack.next();
				}
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadGameImages() {
		try {
			ImagePack pack = new ImagePack();
			_zooImages = new Image[11];
			pack.open("zoo");
			for (int i = 0; i < _zooImages.length; i++) {
				_zooImages[i] = pack.next();
			}
			// Progress goes from 30 to 50 in steps of 5, with a repaint requested after each pack.
			_loadProgress = 30;
			repaint();
			_pushImages = new Image[10];
			pack.open("push");
			for (int i = 0; i < _pushImages.length; i++) {
				_pushImages[i] = pack.next();
			}
			_loadProgress = 35;
			repaint();
			_levelNumImage = Image.createImage("/levelnum.png");
			_scoreNumImage = Image.createImage("/score_num.png");
			_roundImages = new Image[15];
			pack.open("round");
			for (int i = 0; i < _roundImages.length; i++) {
				_roundImages[i] = pack.next();
			}
			_loadProgress = 40;
			repaint();
			_pushFontImages = new Image[24];
			pack.open("push_font");
			for (int i = 0; i < _pushFontImages.length; i++) {
				_pushFontImages[i] = pack.next();
			}
			_loadProgress = 45;
			repaint();
			_countdownImages = new Image[5];
			pack.open("countdown");
			for (int i = 0; i < _countdownImages.length; i++) {
				_countdownImages[i] = pack.next();
			}
			_loadProgress = 50;
			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds the player for a track, from the sound pack if one is set, else from the bundled MIDI files
	private void createMusicPlayer(int track) {
		try {
			// The previous player is closed before a new one is built, so two players are never
			// held at once.
			if (_player != null) {
				_player.close();
				_player = null;
			}
			if (_soundPackId > 0) {
				SoundResource sound;
				// A pack with no stored sound falls back to the bundled MIDI file.
				if ((sound = SoundStore.get(_soundPackId)) == null) {
					InputStream resourceAsStream;
					// Tracks below 10 get a leading zero: 3 opens "/03.mid" and 12 opens
					// "/12.mid".
					if (track < 10) {
						resourceAsStream = getClass().getResourceAsStream("/0" + track + ".mid");
					} else {
						resourceAsStream = getClass().getResourceAsStream("/" + track + ".mid");
					}
					_player = Manager.createPlayer(resourceAsStream, "audio/midi");
					return;
				}
				ByteArrayInputStream stream = new ByteArrayInputStream(sound.getData());
				_loopCount = sound.getLoopCount();
				// Format 4 is MIDI and 5 is MPEG audio; any other format leaves _player null.
				if (4 == sound.getFormat()) {
					_player = Manager.createPlayer(stream, "audio/midi");
					return;
				}
				if (5 == sound.getFormat()) {
					_player = Manager.createPlayer(stream, "audio/mpeg");
				}
			} else {
				InputStream resourceAsStream;
				if (track < 10) {
					resourceAsStream = getClass().getResourceAsStream("/0" + track + ".mid");
				} else {
					resourceAsStream = getClass().getResourceAsStream("/" + track + ".mid");
				}
				_player = Manager.createPlayer(resourceAsStream, "audio/midi");
			}
		} catch (Exception e) {
			// the track stays without a player
		}
	}

	// Labels in the bottom corners
	private void drawSoftkeyLabel(Graphics g, int y) {
		switch (y) {
		case 0:
			drawEncodedString(g, "2E728BA3", 2, 318);
			break;
		case 1:
			drawEncodedString(g, "E25D6FE08B806D8B", 2, 318);
			break;
		case 2:
			// The right-hand label starts at x 238; the others start at x 2.
			drawEncodedString(g, "43A35CB1E0896181", 238, 318);
			break;
		case 3:
			drawEncodedString(g, "23815CE0A2628B7FE0A2805E8B80E0A2826F80", 2, 318);
			break;
		case 4:
			drawEncodedString(g, "1263A2E0716AA3", 2, 318);
			break;
		default:
			break;
		}
	}

}
