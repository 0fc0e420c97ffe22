/*
 * Decides which SoftKeyboard layout an input method shows and switches layouts in response to key
 * codes and editor input types, saving language and fix/smart choices in the default
 * SharedPreferences. initializeKeyboard builds the base layouts for a display width and picks the
 * starting language. After that, onStartInput and onKey route to private to* methods, each of
 * which stores the outgoing keyboard in previousKeyboard before replacing it, so the return key
 * can go back exactly one step. Per-key secondary layouts are built on first use and cached in
 * fields. Whenever a language keyboard is entered, its fix/smart marker is brought back in line
 * with the saved flag for that language.
 */
package com.dalvalix.pdo;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Apart from its constants, all state belongs to the instance: the chosen keyboards, the cached
 * layouts and the password flag. Two instances sharing one Context would still share the same
 * SharedPreferences keys, because both read the default preferences.
 */
public class KeyboardSwitch   
{
	/**
	 * Used as the log tag by initializeKeyboard and onStartInput, while the other methods log
	 * under the literal tag "KeyboardSwitch".
	 */
	public static final String TEXT_GOT="com.dalvalix.pdo.TEXT_GOT";
	
	/**
	 * getLanguageIcon uses index 0 when there is no keyboard or the keyboard reports English, and
	 * index 1 otherwise, so this array needs at least two entries.
	 */
	private static final int ICON_RES_ID[] = { R.drawable.ime_en, R.drawable.ime_ch };
	
	/**
	 * The width the base layouts were last built for. It starts at 0, but the first
	 * initializeKeyboard call rebuilds anyway because currentKeyboard is still null then.
	 */
	private int currentDisplayWidth;
	
	private final Context context;
    private final SharedPreferences preferences;
    
	/**
	 * The layout being shown, returned by getCurrentKeyboard. It stays null until
	 * initializeKeyboard picks a language, and it stays null afterwards too if the saved language
	 * string is not "0", "1" or "2".
	 */
	private SoftKeyboard currentKeyboard;
	/**
	 * The keyboard that was current just before the latest switch. Each to* method overwrites it,
	 * so only one step of history is kept, and toPreviousKeyboard does not clear it.
	 */
	private SoftKeyboard previousKeyboard;
	
	private boolean wasEnglishToSymbol;
	
	/**
	 * The six language base layouts below are replaced with new instances whenever the display
	 * width changes. toSmallAEnglish and toBigAEnglish choose between the plain and Qwerty
	 * variants on each call from prefs_english_kb_type.
	 */
	private SoftKeyboard englishSmallAKeyboard;
	private SoftKeyboard englishSmallAQwertyKeyboard;
	private SoftKeyboard englishBigAKeyboard;	
	private SoftKeyboard englishBigAQwertyKeyboard;
	private SoftKeyboard chineseZhuYinKeyboard;
	private SoftKeyboard chinesePinYinKeyboard;
	private SoftKeyboard numberSymbolKeyboard;
	private SoftKeyboard shiftSymbolKeyboard;
	private SoftKeyboard shiftKeyboard;
	private SoftKeyboard deleteKeyboard;
	
	/**
	 * Per-key English layouts stay null until their to* method first runs and are then reused.
	 * initializeKeyboard never resets them, so they keep the instance built for whichever width
	 * was current when they were first opened.
	 */
	private SoftKeyboard englishSmallA1Keyboard;
	private SoftKeyboard englishSmallA2Keyboard;
	private SoftKeyboard englishSmallA3Keyboard;
	private SoftKeyboard englishSmallA4Keyboard;
	private SoftKeyboard englishSmallA5Keyboard;
	private SoftKeyboard englishSmallA6Keyboard;
	private SoftKeyboard englishSmallA7Keyboard;
	private SoftKeyboard englishSmallA8Keyboard;
	private SoftKeyboard englishSmallA9Keyboard;
	private SoftKeyboard englishSmallA0Keyboard;
	private SoftKeyboard englishSmallAAsteriskKeyboard;
	private SoftKeyboard englishSmallANumberSignKeyboard;
	
	/**
	 * Qwerty counterparts of the per-key layouts above, reached only through the
	 * KEYCODE_SELECTED_SMALL_ENG_QWERTY_* codes in onKey.
	 */
	private SoftKeyboard englishQwertySmallA1Keyboard;
	private SoftKeyboard englishQwertySmallA2Keyboard;
	private SoftKeyboard englishQwertySmallA3Keyboard;
	private SoftKeyboard englishQwertySmallA4Keyboard;
	private SoftKeyboard englishQwertySmallA5Keyboard;
	private SoftKeyboard englishQwertySmallA6Keyboard;
	private SoftKeyboard englishQwertySmallA7Keyboard;
	private SoftKeyboard englishQwertySmallA8Keyboard;
	private SoftKeyboard englishQwertySmallA9Keyboard;
	private SoftKeyboard englishQwertySmallA0Keyboard;
	private SoftKeyboard englishQwertySmallAAsteriskKeyboard;
	private SoftKeyboard englishQwertySmallANumberSignKeyboard;
	
	/**
	 * Upper-case per-key layouts, reached through the KEYCODE_SELECTED_BIG_ENG_* codes and built
	 * lazily in the same way.
	 */
	private SoftKeyboard englishBigA1Keyboard;
	private SoftKeyboard englishBigA2Keyboard;
	private SoftKeyboard englishBigA3Keyboard;
	private SoftKeyboard englishBigA4Keyboard;
	private SoftKeyboard englishBigA5Keyboard;
	private SoftKeyboard englishBigA6Keyboard;
	private SoftKeyboard englishBigA7Keyboard;
	private SoftKeyboard englishBigA8Keyboard;
	private SoftKeyboard englishBigA9Keyboard;
	private SoftKeyboard englishBigA0Keyboard;
	private SoftKeyboard englishBigAAsteriskKeyboard;
	private SoftKeyboard englishBigANumberSignKeyboard;
	
	/**
	 * Upper-case Qwerty per-key layouts, reached through the KEYCODE_SELECTED_BIG_ENG_QWERTY_*
	 * codes.
	 */
	private SoftKeyboard englishQwertyBigA1Keyboard;
	private SoftKeyboard englishQwertyBigA2Keyboard;
	private SoftKeyboard englishQwertyBigA3Keyboard;
	private SoftKeyboard englishQwertyBigA4Keyboard;
	private SoftKeyboard englishQwertyBigA5Keyboard;
	private SoftKeyboard englishQwertyBigA6Keyboard;
	private SoftKeyboard englishQwertyBigA7Keyboard;
	private SoftKeyboard englishQwertyBigA8Keyboard;
	private SoftKeyboard englishQwertyBigA9Keyboard;
	private SoftKeyboard englishQwertyBigA0Keyboard;
	private SoftKeyboard englishQwertyBigAAsteriskKeyboard;
	private SoftKeyboard englishQwertyBigANumberSignKeyboard;
	
	/**
	 * ZhuYin per-key layouts. The number-sign key has two variants:
	 * chineseZhuYinNumberSignKeyboard is chosen in fix mode and chineseZhuYinNumberSignKeyboard2
	 * in smart mode.
	 */
	private SoftKeyboard chineseZhuYin1Keyboard;
	private SoftKeyboard chineseZhuYin2Keyboard;
	private SoftKeyboard chineseZhuYin3Keyboard;
	private SoftKeyboard chineseZhuYin4Keyboard;
	private SoftKeyboard chineseZhuYin5Keyboard;
	private SoftKeyboard chineseZhuYin6Keyboard;
	private SoftKeyboard chineseZhuYin7Keyboard;
	private SoftKeyboard chineseZhuYin8Keyboard;
	private SoftKeyboard chineseZhuYin9Keyboard;
	private SoftKeyboard chineseZhuYin0Keyboard;
	private SoftKeyboard chineseZhuYinAsteriskKeyboard;
	private SoftKeyboard chineseZhuYinNumberSignKeyboard;
	private SoftKeyboard chineseZhuYinNumberSignKeyboard2;
	
	/**
	 * PinYin per-key layouts, which follow the same fix/smart split for the number-sign key as the
	 * ZhuYin set.
	 */
	private SoftKeyboard chinesePinYin1Keyboard;
	private SoftKeyboard chinesePinYin2Keyboard;
	private SoftKeyboard chinesePinYin3Keyboard;
	private SoftKeyboard chinesePinYin4Keyboard;
	private SoftKeyboard chinesePinYin5Keyboard;
	private SoftKeyboard chinesePinYin6Keyboard;
	private SoftKeyboard chinesePinYin7Keyboard;
	private SoftKeyboard chinesePinYin8Keyboard;
	private SoftKeyboard chinesePinYin9Keyboard;
	private SoftKeyboard chinesePinYin0Keyboard;
	private SoftKeyboard chinesePinYinAsteriskKeyboard;
	private SoftKeyboard chinesePinYinNumberSignKeyboard;
	private SoftKeyboard chinesePinYinNumberSignKeyboard2;
	
	/**
	 * The language, mode and arrows layouts are created the first time toLanguage, toMode or
	 * toArrows runs and are not rebuilt when the width changes.
	 */
	private SoftKeyboard languageKeyboard;
	private SoftKeyboard modeKeyboard;
	private SoftKeyboard inputmodeKeyboard;
	private SoftKeyboard arrowsKeyboard;
	
	/**
	 * Created again on every rebuild in initializeKeyboard, without a density-specific variant.
	 */
	private SoftKeyboard numberKeyboard;
	private SoftKeyboard emoticonsKeyboard;
	private SoftKeyboard punctuation1Keyboard;
	private SoftKeyboard punctuation2Keyboard;
	
	/**
	 * Reset and recomputed at the start of every onStartInput call, so it describes only the most
	 * recent editor.
	 */
	private boolean bPasswordInputType=false;
	
	/**
	 * Does no more than keep the context and look up the default preferences. No layout exists
	 * until initializeKeyboard runs, so getCurrentKeyboard returns null before then.
	 */
	public KeyboardSwitch(final Context context) 
	{	
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
	}
	
	/**
	 * Must run before onStartInput, onKey or unInitializeKeyboard, because those read
	 * currentKeyboard. When the width is unchanged and a keyboard already exists, it only
	 * re-enters the base keyboard of the current language. Otherwise it rebuilds every base layout
	 * and then either restores the saved language or keeps the current language and its shift
	 * state.
	 */
	public void initializeKeyboard(int displayWidth) 
	{
		Log.i(TEXT_GOT," @@@@@@@@@@@@@@ -> KeyboardSwitch::initializeKeyboard @@@@@@@@@@@@@@ ");
		
		// The fast path needs both a known keyboard and an equal width. With an unchanged width of
		// 1080, an existing English keyboard is simply re-entered through toSmallAEnglish, with no
		// rebuild. If the current keyboard is not a language layout, for example the number
		// keyboard, none of the branches matches and nothing changes.
		if( currentKeyboard != null && displayWidth == currentDisplayWidth )
		{
			if( currentKeyboard.isLanguageEN() )
			{
				toSmallAEnglish();
			}
			else if( currentKeyboard.isLanguageCH_ZHUYIN() )
			{
				toChineseZhuYin();
			}
			else if( currentKeyboard.isLanguageCH_PINYIN() )
			{
				toChinesePinYin();
			}
		}
		else // keyboards are (re)built for the current display width
		{
			// maxMemory and displayWidth are only logged. Neither value affects which layouts are
			// built.
			Runtime rt = Runtime.getRuntime();
			long maxMemory = rt.maxMemory();
			Log.v("KeyboardSwitch", "maxMemory:" + Long.toString(maxMemory));
			
			Log.v("KeyboardSwitch", "displayWidth:" + Long.toString(displayWidth));
			
			// The new width is recorded before any layout is built, so a later call with the same
			// width takes the fast path.
			currentDisplayWidth = displayWidth;
			
			// These four layouts and the shift and delete layouts do not depend on screen density.
			// The six language layouts that follow do.
			numberKeyboard = new SoftKeyboard(context, R.xml.number_keyboard);
			
			emoticonsKeyboard = new SoftKeyboard(context, R.xml.emoticons_keyboard);
			
			punctuation1Keyboard = new SoftKeyboard(context, R.xml.punctuation_1_keyboard);
			punctuation2Keyboard = new SoftKeyboard(context, R.xml.punctuation_2_keyboard);
			
			//---- English Keyboard -----
			if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH)
				englishSmallAKeyboard = new SoftKeyboard(context, R.xml.english_smalla_240);
			else if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH)
				englishSmallAKeyboard = new SoftKeyboard(context, R.xml.english_smalla_320);
			else
				englishSmallAKeyboard = new SoftKeyboard(context, R.xml.english_smalla);
			
			// Each language layout follows the same three-way choice by densityDpi: DENSITY_HIGH
			// loads the _240 resource, DENSITY_XHIGH loads the _320 resource, and every other
			// density, lower or higher, loads the unsuffixed resource.
			if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH)
				englishBigAKeyboard = new SoftKeyboard(context, R.xml.english_biga_240);
			else if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH)
				englishBigAKeyboard = new SoftKeyboard(context, R.xml.english_biga_320);
			else
				englishBigAKeyboard = new SoftKeyboard(context, R.xml.english_biga);
						
			if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH)
				englishSmallAQwertyKeyboard = new SoftKeyboard(context, R.xml.qwerty_smalla_240);
			else if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH)
				englishSmallAQwertyKeyboard = new SoftKeyboard(context, R.xml.qwerty_smalla_320);
			else
				englishSmallAQwertyKeyboard = new SoftKeyboard(context, R.xml.qwerty_smalla);
			
			if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH)
				englishBigAQwertyKeyboard = new SoftKeyboard(context, R.xml.qwerty_biga_240);
			else if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH)
				englishBigAQwertyKeyboard = new SoftKeyboard(context, R.xml.qwerty_biga_320);
			else
				englishBigAQwertyKeyboard = new SoftKeyboard(context, R.xml.qwerty_biga);
			
			//---- Chinese Keyboard -----
			if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH)
				chineseZhuYinKeyboard = new SoftKeyboard(context, R.xml.chinese_zhuyin_240);
			else if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH)
				chineseZhuYinKeyboard = new SoftKeyboard(context, R.xml.chinese_zhuyin_320);
			else
				chineseZhuYinKeyboard = new SoftKeyboard(context, R.xml.chinese_zhuyin);
			
			if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH)
				chinesePinYinKeyboard = new SoftKeyboard(context, R.xml.chinese_pinyin_240);
			else if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH)
				chinesePinYinKeyboard = new SoftKeyboard(context, R.xml.chinese_pinyin_320);
			else
				chinesePinYinKeyboard = new SoftKeyboard(context, R.xml.chinese_pinyin);
			
			
			// Shift and delete layouts are rebuilt together with the language layouts because
			// toShift and toDeleteMode hand out these fields directly, with no lazy check.
			shiftKeyboard = new SoftKeyboard(context, R.xml.keyboard_shift_keyboard);
			deleteKeyboard = new SoftKeyboard(context, R.xml.keyboard_delete_keyboard);
			
			// On the very first build there is no current keyboard to copy the language from, so
			// the saved preference decides instead.
			if( currentKeyboard == null )  // no keyboard chosen yet: use the saved language
			{
				// A missing preference defaults to "0", so a fresh install starts on the English
				// small-letter keyboard. "1" selects ZhuYin and "2" selects PinYin. Any other
				// string matches none of the branches and leaves currentKeyboard null.
				String t_sPrefsLanguageKeyboardType = preferences.getString(context.getString(R.string.prefs_language_kb_type), "0");
				
				Log.i("KeyboardSwitch","------- ([initializeKeyboard]currentKeyboard == null) t_sPrefsLanguageKeyboardType:"+t_sPrefsLanguageKeyboardType+" -------");
				 
				if( t_sPrefsLanguageKeyboardType.equalsIgnoreCase("0") )
				{
					toSmallAEnglish();
				}
				else if( t_sPrefsLanguageKeyboardType.equalsIgnoreCase("1") ) 
				{
					toChineseZhuYin();
				}
				else if( t_sPrefsLanguageKeyboardType.equalsIgnoreCase("2") )
				{
					toChinesePinYin();
				}
			}
			else  // display width changed: keep the current language and shift state
			{
				// The shift flag is read from the old instance before the switch, because the to*
				// call below makes currentKeyboard point at a newly built layout.
				boolean bIsShiftOn = currentKeyboard.isShifted();
				
				// The language is still read from the old instance, which survives the rebuild
				// until the to* call replaces it. That old instance also becomes previousKeyboard.
				if( currentKeyboard.isLanguageEN() )
				{
					toSmallAEnglish();
				}
				else if( currentKeyboard.isLanguageCH_ZHUYIN() )
				{
					toChineseZhuYin();
				}
				else if( currentKeyboard.isLanguageCH_PINYIN() )
				{
					toChinesePinYin();
				}
				else
				{
					// Unlike the fast path, a rebuild with a non-language keyboard current, such
					// as the number or punctuation layout, does not stay silent but throws.
					throw new IllegalStateException("The keyboard-mode is invalid.");
				}
				
				// The captured shift flag is applied to the new layout. For example, an upper-case
				// state before a rotation stays upper case afterwards, even though toSmallAEnglish
				// always picks the small-letter English layout.
				currentKeyboard.setShifted(bIsShiftOn);
			}
		}
	}
	
	
	/**
	 * Saves which language the current keyboard belongs to, using the same "0"/"1"/"2" codes that
	 * initializeKeyboard and the KEYCODE_FUNCTIONAL_MODE_TEXT case read back. It calls
	 * currentKeyboard directly, so initializeKeyboard must have set a keyboard first. A
	 * non-language layout matches no branch and leaves the saved value as it was.
	 */
	public void unInitializeKeyboard()
	{
		if( currentKeyboard.isLanguageEN() ) 
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(context.getString(R.string.prefs_language_kb_type), "0");
	        editor.commit();    
		}
		else if( currentKeyboard.isLanguageCH_ZHUYIN() ) 
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(context.getString(R.string.prefs_language_kb_type), "1");
	        editor.commit();    
		}
		else if( currentKeyboard.isLanguageCH_PINYIN() ) 
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(context.getString(R.string.prefs_language_kb_type), "2");
	        editor.commit();    
		}
	}
	
	
	/**
	 * Returns the live instance typed as the framework Keyboard, so a caller changing its state,
	 * for example its shift flag, changes what this class sees too.
	 */
	public Keyboard getCurrentKeyboard() {
		return currentKeyboard;
	}
	
	/**
	 * May be null before any switch has happened. toPreviousKeyboard makes this same keyboard
	 * current again.
	 */
	public Keyboard getPreviousKeyboard() {
		return previousKeyboard;
	}
	
	
	/**
	 * The blind-typing flag is written as "1" here and "0" in the sibling setter. commit writes
	 * synchronously and its boolean result is ignored.
	 */
	public void setBlindTypingModePrefSetting()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_blind_typing_type), "1");
        editor.commit();
	}
	
	public void setUnBlindTypingModePrefSetting()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_blind_typing_type), "0");
        editor.commit();
	}
	
	/**
	 * Reports true for any stored value other than "0". A missing key falls back to "0" and so
	 * reports false.
	 */
	public boolean isBlindTypingModePrefSetting()
	{
		boolean bIsBlindTyping = false;
		
		String t_sPrefsBlindTyping = preferences.getString(context.getString(R.string.prefs_blind_typing_type), "0");
		
		Log.i("KeyboardSwitch","------- isBlindTypingModePrefSetting t_sPrefsBlindTyping:"+t_sPrefsBlindTyping+" -------");
		
		if( t_sPrefsBlindTyping.equalsIgnoreCase("0") )
		{
			bIsBlindTyping = false;
		}
		else
		{
			bIsBlindTyping = true;
		}
		
		return bIsBlindTyping;
	}
	
	
	
	/**
	 * Fix mode for PinYin is stored as "0" and smart mode as "1". toChinesePinYin reads this flag
	 * back to set the keyboard's input-mode marker.
	 */
	public void setPinYinFixModePrefSetting()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_pinyin_smart_fix_type), "0");
        editor.commit();
	}
	
	public void setPinYinSmartModePrefSetting()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_pinyin_smart_fix_type), "1");
        editor.commit();
	}
	
	/**
	 * Any value other than "0" counts as smart. This getter also logs on every call, and the
	 * language-entry methods call it up to twice per switch.
	 */
	public boolean isPinYinSmartModePrefSetting()
	{
		boolean bIsSmartType = false;
		
		String t_sPrefsSmartType = preferences.getString(context.getString(R.string.prefs_pinyin_smart_fix_type), "0");
		
		Log.i("KeyboardSwitch","------- isPinYinSmartModePrefSetting t_sPrefsSmartType:"+t_sPrefsSmartType+" -------");
		
		if( t_sPrefsSmartType.equalsIgnoreCase("0") )
		{
			bIsSmartType = false;
		}
		else
		{
			bIsSmartType = true;
		}
		
		return bIsSmartType;
	}
	
	
	/**
	 * The ZhuYin flag uses the same "0"/"1" encoding as PinYin but under its own key, so each
	 * language keeps its own fix/smart choice.
	 */
	public void setZhuYinFixModePrefSetting()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_zhuyin_smart_fix_type), "0");
        editor.commit();
	}
	
	public void setZhuYinSmartModePrefSetting()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_zhuyin_smart_fix_type), "1");
        editor.commit();
	}
	
	/**
	 * Read by toChineseZhuYin every time the ZhuYin keyboard is entered. Absent or "0" means fix
	 * mode.
	 */
	public boolean isZhuYinSmartModePrefSetting()
	{
		boolean bIsSmartType = false;
		
		String t_sPrefsSmartType = preferences.getString(context.getString(R.string.prefs_zhuyin_smart_fix_type), "0");
		
		Log.i("KeyboardSwitch","------- isZhuYinSmartModePrefSetting t_sPrefsSmartType:"+t_sPrefsSmartType+" -------");
		
		if( t_sPrefsSmartType.equalsIgnoreCase("0") )
		{
			bIsSmartType = false;
		}
		else
		{
			bIsSmartType = true;
		}
		
		return bIsSmartType;
	}
	
	
	/**
	 * The English flag is shared by the small and capital layouts and by their Qwerty variants,
	 * because toSmallAEnglish and toBigAEnglish both read it.
	 */
	public void setEnglishFixModePrefSetting()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_english_smart_fix_type), "0");
        editor.commit();
	}
	
	public void setEnglishSmartModePrefSetting()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_english_smart_fix_type), "1");
        editor.commit();
	}
	
	/**
	 * Any value other than "0" means smart mode. onKey writes this key when the input-mode key is
	 * pressed on an English keyboard.
	 */
	public boolean isEnglishSmartModePrefSetting()
	{
		boolean bIsEnglishSmartType = false;
		
		String t_sPrefsEnglishSmartType = preferences.getString(context.getString(R.string.prefs_english_smart_fix_type), "0");
		
		Log.i("KeyboardSwitch","------- isEnglishSmartModePrefSetting t_sPrefsEnglishKBType:"+t_sPrefsEnglishSmartType+" -------");
		
		if( t_sPrefsEnglishSmartType.equalsIgnoreCase("0") )
		{
			bIsEnglishSmartType = false;
		}
		else
		{
			bIsEnglishSmartType = true;
		}
		
		return bIsEnglishSmartType;
	}
	
	
	/**
	 * The same key decides which layout toSmallAEnglish and toBigAEnglish pick. "0" or missing
	 * means the non-Qwerty layouts, and any other value means Qwerty. No setter for it exists in
	 * this class.
	 */
	public boolean isQwertyPrefSetting()
	{
		boolean bIsQwerty = false;
		
		String t_sPrefsEnglishKBType = preferences.getString(context.getString(R.string.prefs_english_kb_type), "0");
		
		Log.i("KeyboardSwitch","------- isQwertyPrefSetting t_sPrefsEnglishKBType:"+t_sPrefsEnglishKBType+" -------");
		
		if( t_sPrefsEnglishKBType.equalsIgnoreCase("0") )
		{
			bIsQwerty = false;
		}
		else
		{
			bIsQwerty = true;
		}
		
		return bIsQwerty;
	}
	
	
	/**
	 * Chooses a layout when an editor gains focus, based on the class bits of the editor's
	 * inputType. It needs initializeKeyboard to have run first, because the text-class branch
	 * calls currentKeyboard.
	 */
	public void onStartInput(int inputType) 
	{
		Log.i(TEXT_GOT," @@@@@@@@@@@@@@ -> KeyboardSwitch::onStartInput inputType="+inputType);
		
		// The flag is cleared first so that a value left over from a previous password field
		// cannot carry over to a normal field.
		bPasswordInputType=false;
		
		// These are exact comparisons against four whole inputType values, flags included. A field
		// whose inputType adds other flag bits to one of them is not treated as a password field.
		if( inputType==0x12 || inputType==0x81 || inputType==0x91 || inputType==0xe1 )
			bPasswordInputType=true;
		
		// The mask keeps only the class bits. Number, date-time and phone fields all go to the
		// number keyboard, and toNumberSymbol also records the current keyboard as previous.
		switch (inputType & InputType.TYPE_MASK_CLASS) 
		{
			case InputType.TYPE_CLASS_NUMBER:
				toNumberSymbol();
				break;
			
			case InputType.TYPE_CLASS_DATETIME:
				toNumberSymbol();
				break;
				
			case InputType.TYPE_CLASS_PHONE:
				toNumberSymbol();
				break;
				
			case InputType.TYPE_CLASS_TEXT:
				// Within the text class, the variation bits pick out e-mail, URI and the two
				// password variations. For these the base keyboard of the current language is
				// entered again, which also resets any shift or per-key sub-layout.
				int variation = inputType & InputType.TYPE_MASK_VARIATION;
				if ( 	variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS 
						|| variation == InputType.TYPE_TEXT_VARIATION_URI
						|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD 
						|| variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ) 
				{
					// Only the three language layouts are recognised here. If a number or
					// punctuation layout is current, none of these calls runs and that layout
					// stays.
					if( currentKeyboard.isLanguageEN() )
					{
						toSmallAEnglish();
					}
					else if( currentKeyboard.isLanguageCH_ZHUYIN() )
					{
						toChineseZhuYin();
					}
					else if( currentKeyboard.isLanguageCH_PINYIN() )
					{
						toChinesePinYin();
					}
				}
				else
				{
					toNonSymbols();
				}
				break;
			
			default:
				toNonSymbols();
				break;
		}
	}

	
	/**
	 * Returns true when a switch has been made or the key was otherwise consumed, and false when
	 * the caller should handle the key itself. Each case that changes layout goes through a to*
	 * method, so previousKeyboard always holds the layout before the key was pressed.
	 */
	public boolean onKey(int keyCode) 
	{
		boolean handled = true;
		
		switch (keyCode) 
		{
			case SoftKeyboard.KEYCODE_SELECTED_MODE:
				toMode();
				break;	
			case SoftKeyboard.KEYCODE_SELECTED_SHIFT:
				toShift();
				break;
			case SoftKeyboard.KEYCODE_SELECTED_LANGUAGE:
				toLanguage();
				break;
			case SoftKeyboard.KEYCODE_SELECTED_ARROWS:
				toArrows();
				break;
				
			// Toggles the input mode of the current keyboard and saves the new mode under the key
			// of that keyboard's language. A keyboard that reports neither fix nor smart mode is
			// left as it is, yet the key still counts as handled.
			case SoftKeyboard.KEYCODE_SELECTED_INPUTMODE: // toggles between fix and smart input mode
				if (currentKeyboard.isFixInputMode()) 
				{
					// The marker on the keyboard is changed before the preference is written. A
					// keyboard that is in fix mode but belongs to no language gets the marker
					// without any preference being saved.
					currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_SMART);
					
					if( currentKeyboard.isLanguageEN() )
					{
						setEnglishSmartModePrefSetting();
					}
					else if( currentKeyboard.isLanguageCH_PINYIN() )
					{
						setPinYinSmartModePrefSetting();
					}
					else if( currentKeyboard.isLanguageCH_ZHUYIN() )
					{
						setZhuYinSmartModePrefSetting();
					}
				}
				else if (currentKeyboard.isSmartInputMode()) 
				{
					currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_FIX);
					
					if( currentKeyboard.isLanguageEN() )
					{
						setEnglishFixModePrefSetting();
					}
					else if( currentKeyboard.isLanguageCH_PINYIN() )
					{
						setPinYinFixModePrefSetting();
					}
					else if( currentKeyboard.isLanguageCH_ZHUYIN() )
					{
						setZhuYinFixModePrefSetting();
					}
				}
				break;
			
			// Language and mode are read from the keyboard being left, before toDeleteMode runs.
			// After the switch, updateSelectedKey acts on the delete layout, so that layout shows
			// the language and mode it was opened from.
			case SoftKeyboard.KEYCODE_SELECTED_BACKSPACEMODE:
				if( currentKeyboard.isFixInputMode() )
				{
					Log.i("KeyboardSwitch","------- SoftKeyboard.KEYCODE_SELECTED_BACKSPACEMODE: isFixInputMode");
					
					if( currentKeyboard.isLanguageEN() )
					{
						toDeleteMode();
						currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_EN);
					}
					else if( currentKeyboard.isLanguageCH_PINYIN() )
					{
						toDeleteMode();
						currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_PINYIN);
					}
					else if( currentKeyboard.isLanguageCH_ZHUYIN() )
					{
						toDeleteMode();
						currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_ZHUYIN);
					}
					
					// This runs even when no language branch matched. In that case no switch has
					// taken place and the fix marker is set on the keyboard that is still current.
					currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_FIX);
				}
				else if( currentKeyboard.isSmartInputMode() )
				{
					Log.i("KeyboardSwitch","------- SoftKeyboard.KEYCODE_SELECTED_BACKSPACEMODE: isSmartInputMode");
					
					if( currentKeyboard.isLanguageEN() )
					{
						toDeleteMode();
						currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_EN);
					}
					else if( currentKeyboard.isLanguageCH_PINYIN() )
					{
						toDeleteMode();
						currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_PINYIN);
					}
					else if( currentKeyboard.isLanguageCH_ZHUYIN() )
					{
						toDeleteMode();
						currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_ZHUYIN);
					}
					
					currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_SMART);
				}
				else
				{
					// Keyboards in neither mode, for example the number layout, open the delete
					// layout without any language or mode marker being set.
					Log.i("KeyboardSwitch","------- SoftKeyboard.KEYCODE_SELECTED_BACKSPACEMODE: others");
					
					toDeleteMode();
				}
				break;
				
			// Returns to the language that was last saved, not to previousKeyboard. Every language
			// entry also saves its code, so this is normally the last language keyboard that was
			// shown.
			case SoftKeyboard.KEYCODE_FUNCTIONAL_MODE_TEXT: // back to the saved language keyboard
				
				String t_sPrefsLanguageKeyboardType = preferences.getString(context.getString(R.string.prefs_language_kb_type), "0");
				
				Log.i("KeyboardSwitch","------- ([initializeKeyboard]currentKeyboard == null) t_sPrefsLanguageKeyboardType:"+t_sPrefsLanguageKeyboardType+" -------");
				 
				if( t_sPrefsLanguageKeyboardType.equalsIgnoreCase("0") )
				{
					toSmallAEnglish();
				}
				else if( t_sPrefsLanguageKeyboardType.equalsIgnoreCase("1") ) 
				{
					toChineseZhuYin();
				}
				else if( t_sPrefsLanguageKeyboardType.equalsIgnoreCase("2") )
				{
					toChinesePinYin();
				}
				break;
				
			// After the switch, updateSelectedKey marks the shift key on the new keyboard so that
			// it shows the lower-case state.
			case SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_SMALLA:
				toSmallAEnglish();
				currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_SMALLA);
				break;
				
			// Marks the capital-lock key on the newly entered capital layout.
			case SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA:
				toBigAEnglish();
				currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA);
				break;
			
			// Acts as a toggle. When the shift overlay is current (is2ndLevelOSD), the state is
			// read from the keyboard underneath it, which is previousKeyboard. Example: on the
			// small layout, the first press enters the capital layout marked once-then-small, and
			// a second press, seeing that marker, returns to the small layout.
			case SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA:
				Log.i("KeyboardSwitch","------- [onKey] SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA -------");
				
				boolean t_bIsShiftBigAOnceThenSmallA = false;
				
				if( currentKeyboard.is2ndLevelOSD() )
				{
					Log.i("KeyboardSwitch","------- [onKey] SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA: currentKeyboard.is2ndLevelOSD()");
					// Relies on previousKeyboard being set whenever the current keyboard is a
					// second-level layout, which holds because the to* methods always save the
					// keyboard they replace.
					t_bIsShiftBigAOnceThenSmallA = previousKeyboard.isShiftBigAOnceThenSmallA();
				}
				else
				{
					Log.i("KeyboardSwitch","------- [onKey] SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA: not currentKeyboard.is2ndLevelOSD()");
					t_bIsShiftBigAOnceThenSmallA = currentKeyboard.isShiftBigAOnceThenSmallA();
				}
				 
				if( t_bIsShiftBigAOnceThenSmallA )
				{
					toSmallAEnglish();
					
					Log.i("KeyboardSwitch","------- [onKey] SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA currentKeyboard:updateSelectedKey->KEYCODE_FUNCTIONAL_SHIFT_SMALLA -------");
					currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_SMALLA);
				}
				else
				{
					toBigAEnglish();
					
					Log.i("KeyboardSwitch","------- [onKey] SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA currentKeyboard:updateSelectedKey->KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA -------");
					currentKeyboard.updateSelectedKey(SoftKeyboard.KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA);
				}
				break;
			
			
			case SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_EN:
				toSmallAEnglish();
				break;
				
			case SoftKeyboard.KEYCODE_FUNCTIONAL_MODE_NUMBER:
				toNumber();
				break;
			case SoftKeyboard.KEYCODE_FUNCTIONAL_MODE_EMOTICONS:
				toEmoticons();
				break;
			// In fix mode the digit key opens that key's letter layout. In any other mode handled
			// is false, so the caller processes the key. The same rule applies to digits 1 to 9 of
			// every English set below.
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_1:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA1(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_2:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA2(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_3:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA3(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_4:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA4(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_5:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA5(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_6:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA6(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_7:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA7(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_8:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA8(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_9:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishSmallA9(); 
				else 
					handled = false;
				break;
			// The 0, asterisk and number-sign keys of the English small set switch layout whatever
			// the input mode is and never return false.
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_0:
				toEnglishSmallA0(); 
				break;

			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_ASTERISK:
				toEnglishSmallAAsterisk(); 
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_NUMBERSIGN:
				toEnglishSmallANumberSign(); 
				break;
				
			// The capital set applies the same fix-mode check to digits 1 to 9, while 0, asterisk
			// and number sign switch unconditionally.
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_1:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA1(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_2:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA2(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_3:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA3(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_4:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA4(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_5:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA5(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_6:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA6(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_7:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA7(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_8:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA8(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_9:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishBigA9(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_0:
				toEnglishBigA0(); 
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_ASTERISK:
				toEnglishBigAAsterisk(); 
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_NUMBERSIGN:
				toEnglishBigANumberSign(); 
				break;
				
			// The Qwerty small set follows the same split: digits 1 to 9 depend on fix mode, and
			// 0, asterisk and number sign switch regardless.
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_1:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA1(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_2:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA2(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_3:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA3(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_4:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA4(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_5:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA5(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_6:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA6(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_7:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA7(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_8:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA8(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_9:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertySmallA9(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_0:
				toEnglishQwertySmallA0(); 
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_ASTERISK:
				toEnglishQwertySmallAAsterisk(); 
				break;
			case SoftKeyboard.KEYCODE_SELECTED_SMALL_ENG_QWERTY_NUMBERSIGN:
				toEnglishQwertySmallANumberSign(); 
				break;
			// The Qwerty capital set keeps the same rules as the other three English sets.
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_1:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA1(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_2:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA2(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_3:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA3(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_4:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA4(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_5:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA5(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_6:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA6(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_7:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA7(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_8:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA8(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_9:
				if (currentKeyboard.isFixInputMode()) 
					toEnglishQwertyBigA9(); 
				else 
					handled = false;
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_0:
				toEnglishQwertyBigA0(); 
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_ASTERISK:
				toEnglishQwertyBigAAsterisk(); 
				break;
			case SoftKeyboard.KEYCODE_SELECTED_BIG_ENG_QWERTY_NUMBERSIGN:
				toEnglishQwertyBigANumberSign(); 
				break;
				
			// Unlike the English sets, ZhuYin keys 1 to 9, 0 and asterisk all require fix mode and
			// otherwise pass the key on.
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_1:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin1(); 
				else 
					handled = false;
				break;
			
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_2:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin2(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_3:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin3(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_4:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin4(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_5:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin5(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_6:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin6(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_7:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin7(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_8:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin8(); 
				else 
					handled = false;
				break;
			
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_9:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin9(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_0:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYin0(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_ASTERISK:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYinAsterisk(); 
				else 
					handled = false;
				break;
				
			// The number-sign key is the only ZhuYin key used in smart mode. Fix mode opens the
			// first number-sign layout, smart mode opens the second, and any other mode passes the
			// key on.
			case SoftKeyboard.KEYCODE_SELECTED_ZHUYIN_CH_NUMBERSIGN:
				if (currentKeyboard.isFixInputMode()) 
					toChineseZhuYinNumberSign();
				else if( currentKeyboard.isSmartInputMode() )
					toChineseZhuYinNumberSign2();
				else 
					handled = false;
				break;
				
			// PinYin keys repeat the ZhuYin rules exactly, each mapped to its own PinYin layout.
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_1:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin1(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_2:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin2(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_3:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin3(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_4:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin4(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_5:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin5(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_6:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin6(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_7:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin7(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_8:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin8(); 
				else 
					handled = false;
				break;
			
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_9:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin9(); 
				else 
					handled = false;
				break;
				
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_0:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYin0(); 
				else 
					handled = false;
				break;
			
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_ASTERISK:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYinAsterisk(); 
				else 
					handled = false;
				break;
				
			// As with ZhuYin, fix mode picks the first number-sign layout and smart mode picks the
			// second.
			case SoftKeyboard.KEYCODE_SELECTED_PINYIN_CH_NUMBERSIGN:
				if (currentKeyboard.isFixInputMode()) 
					toChinesePinYinNumberSign();
				else if( currentKeyboard.isSmartInputMode() )
					toChinesePinYinNumberSign2();
				else 
					handled = false;
				break;		
			
			// Entering ZhuYin through this key also saves "1" as the language and re-syncs the
			// fix/smart marker from the saved ZhuYin flag.
			case SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_ZHUYIN:
				toChineseZhuYin();
				break;
				
			case SoftKeyboard.KEYCODE_FUNCTIONAL_LANGUAGE_PINYIN:
				toChinesePinYin();
				break;
			
			// The punctuation mode key and the previous-page key both open the first punctuation
			// keyboard.
			case SoftKeyboard.KEYCODE_FUNCTIONAL_MODE_PUNCTUATION:
				toPunctuation1();
				break;
				
			case SoftKeyboard.KEYCODE_FUNCTIONAL_PREVPAGE:
				toPunctuation1();
				break;
			
			// Only two punctuation pages exist. The next-page key always shows the second page,
			// and the previous-page key always shows the first.
			case SoftKeyboard.KEYCODE_FUNCTIONAL_NEXTPAGE:
				toPunctuation2();
				break;
				
			// Steps back one layout. Because previousKeyboard is left unchanged, pressing return
			// again keeps showing that same layout rather than going further back.
			case SoftKeyboard.KEYCODE_FUNCTIONAL_RETURN:
				toPreviousKeyboard(); 
				break;
				
			// Codes that match no case are left to the caller. This includes ordinary character
			// keys.
			default:
				handled = false;
				break;
		}

		return handled;
	}
	
	/**
	 * Makes previousKeyboard current again without changing previousKeyboard, so afterwards both
	 * fields point at the same instance.
	 */
	private void toPreviousKeyboard() {
		Log.i("KeyboardSwitch","------- KeyboardSwitch::toPreviousKeyboard -------");
		
		// The current reference is dropped before System.gc is called. The layout it pointed to
		// stays reachable anyway if another field still holds it, which is the case for every
		// cached layout.
		currentKeyboard = null;
		System.gc();
		
		currentKeyboard = previousKeyboard;
	}

	/**
	 * Used by onStartInput for number, date-time and phone fields. It shows the same instance as
	 * toNumber.
	 */
	private void toNumberSymbol() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = numberKeyboard;
	}

	private void toShiftSymbol() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = shiftSymbolKeyboard;
	}    

	/**
	 * Enters the lower-case English layout. The layout variant comes from prefs_english_kb_type,
	 * its fix/smart marker is re-synced, and "0" is saved as the language. initializeKeyboard,
	 * onStartInput and several onKey cases all use it to reset to base English.
	 */
	private void toSmallAEnglish() 
	{
		Log.i("KeyboardSwitch","------- KeyboardSwitch::toSmallAEnglish -------");
		 
		// previousKeyboard is set before anything else, so even a call while English is already
		// current records that keyboard as previous.
		previousKeyboard = currentKeyboard;
		
		// Read on every call rather than cached, so a change to the English layout type takes
		// effect the next time this method runs, without a rebuild.
		String t_sPrefsEnglishKBType = preferences.getString(context.getString(R.string.prefs_english_kb_type), "0");
		
		Log.i("KeyboardSwitch","------- KeyboardSwitch::toSmallAEnglish t_sPrefsEnglishKBType:"+t_sPrefsEnglishKBType+" -------");
		
		if( t_sPrefsEnglishKBType.equalsIgnoreCase("0") )
		{
			currentKeyboard = englishSmallAKeyboard;
		}
		else
		{
			currentKeyboard = englishSmallAQwertyKeyboard;
		}
		
		
		// This aligns the keyboard's mode marker with the saved English preference. For example,
		// if the saved value is "1" and the keyboard is in fix mode, the keyboard receives
		// KEYCODE_FUNCTIONAL_INPUTMODE_SMART. If the keyboard already matches the saved mode,
		// nothing is changed.
		if( isEnglishSmartModePrefSetting() && currentKeyboard.isFixInputMode() ) 
		{
			currentKeyboard.updateSelectedKey( SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_SMART );
		}
		else if( !isEnglishSmartModePrefSetting() && currentKeyboard.isSmartInputMode() ) 
		{
			currentKeyboard.updateSelectedKey( SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_FIX );
		}
		
		// Saving the language here means unInitializeKeyboard and the KEYCODE_FUNCTIONAL_MODE_TEXT
		// case agree with the last English entry.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_language_kb_type), "0");
        editor.commit(); 
	}
	
	/**
	 * Mirrors toSmallAEnglish for the capital layouts. It saves the same language code "0",
	 * because both cases count as English.
	 */
	private void toBigAEnglish() 
	{
		Log.i("KeyboardSwitch","------- KeyboardSwitch::toBigAEnglish -------");
		
		previousKeyboard = currentKeyboard;
		
		String t_sPrefsEnglishKBType = preferences.getString(context.getString(R.string.prefs_english_kb_type), "0");
		
		Log.i("KeyboardSwitch","------- KeyboardSwitch::toBigAEnglish t_sPrefsEnglishKBType:"+t_sPrefsEnglishKBType+" -------");
		
		if( t_sPrefsEnglishKBType.equalsIgnoreCase("0") )
		{
			currentKeyboard = englishBigAKeyboard;
		}
		else
		{
			currentKeyboard = englishBigAQwertyKeyboard;
		}
		
		
		// Same re-sync as the small layout. With the English flag stored as "0" and this layout in
		// smart mode, the layout receives KEYCODE_FUNCTIONAL_INPUTMODE_FIX, while a layout already
		// in fix mode is left alone.
		if( isEnglishSmartModePrefSetting() && currentKeyboard.isFixInputMode() ) 
		{
			currentKeyboard.updateSelectedKey( SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_SMART );
		}
		else if( !isEnglishSmartModePrefSetting() && currentKeyboard.isSmartInputMode() ) 
		{
			currentKeyboard.updateSelectedKey( SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_FIX );
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_language_kb_type), "0");
        editor.commit();  
	}

	/**
	 * Enters the ZhuYin base layout, brings its marker in line with the ZhuYin flag, and saves "1"
	 * as the language. The layout is always the base one, whatever per-key sub-layout was showing.
	 */
	private void toChineseZhuYin() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = chineseZhuYinKeyboard;
		
		if( isZhuYinSmartModePrefSetting() && currentKeyboard.isFixInputMode() ) 
		{
			currentKeyboard.updateSelectedKey( SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_SMART );
		}
		else if( !isZhuYinSmartModePrefSetting() && currentKeyboard.isSmartInputMode() ) 
		{
			currentKeyboard.updateSelectedKey( SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_FIX );
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_language_kb_type), "1");
        editor.commit();  
	}	
	
	/**
	 * Enters the PinYin base layout, re-syncs its marker from the PinYin flag, and saves "2" as
	 * the language.
	 */
	private void toChinesePinYin() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = chinesePinYinKeyboard;
		
		if( isPinYinSmartModePrefSetting() && currentKeyboard.isFixInputMode() ) 
		{
			currentKeyboard.updateSelectedKey( SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_SMART );
		}
		else if( !isPinYinSmartModePrefSetting() && currentKeyboard.isSmartInputMode() ) 
		{
			currentKeyboard.updateSelectedKey( SoftKeyboard.KEYCODE_FUNCTIONAL_INPUTMODE_FIX );
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.prefs_language_kb_type), "2");
        editor.commit(); 
	}
	
	/**
	 * The mode layout is built on the first visit only and reused after that, so any state changed
	 * on it persists between visits.
	 */
	private void toMode() {
		previousKeyboard = currentKeyboard;
		if (modeKeyboard == null) {
			modeKeyboard = new SoftKeyboard(context, R.xml.keyboard_mode_keyboard);
		}
		currentKeyboard = modeKeyboard;
	}
	

	/**
	 * Shows the shift overlay built in initializeKeyboard. The BIGA_ONCE_THEN_SMALLA case later
	 * reads the shift state from previousKeyboard while this overlay is current.
	 */
	private void toShift() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = shiftKeyboard;
	}
	
	/**
	 * The language picker is built lazily on the first visit. Its keys lead back through the
	 * KEYCODE_FUNCTIONAL_LANGUAGE_* cases of onKey.
	 */
	private void toLanguage() {
		previousKeyboard = currentKeyboard;
		if (languageKeyboard == null) {
			languageKeyboard = new SoftKeyboard(context, R.xml.keyboard_language_keyboard);
		}
		currentKeyboard = languageKeyboard;
	}

	private void toInputMode() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = inputmodeKeyboard;
	}

	/**
	 * The arrows layout is built on first use and kept for the life of this object.
	 */
	private void toArrows() {
		previousKeyboard = currentKeyboard;
		if (arrowsKeyboard == null) {
			arrowsKeyboard = new SoftKeyboard(context, R.xml.keyboard_arrows_keyboard);
		}
		currentKeyboard = arrowsKeyboard;
	}

	
	/**
	 * Callers in onKey decide language and mode before calling this method, because afterwards
	 * currentKeyboard is the delete layout.
	 */
	private void toDeleteMode() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = deleteKeyboard;
	}
	
	/**
	 * Reached from the number mode key. It shares numberKeyboard with toNumberSymbol.
	 */
	private void toNumber() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = numberKeyboard;
	}
	
	/**
	 * The emoticons layout is built together with the base layouts, not lazily.
	 */
	private void toEmoticons() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = emoticonsKeyboard;
	}

	/**
	 * Both the punctuation mode key and the previous-page key land here.
	 */
	private void toPunctuation1() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = punctuation1Keyboard;
	}
	/**
	 * Reached only from the next-page key. The page it leaves becomes previousKeyboard, so return
	 * goes back to page one.
	 */
	private void toPunctuation2() {
		previousKeyboard = currentKeyboard;
		currentKeyboard = punctuation2Keyboard;
	}

	/**
	 * Template for every per-key method below: save the current keyboard, build the XML layout if
	 * the field is still null, then show it. The first call pays the XML parse, and later calls
	 * reuse the same instance.
	 */
	private void toEnglishSmallA1() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA1Keyboard == null) {
			englishSmallA1Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_1_keyboard);
		}
		currentKeyboard = englishSmallA1Keyboard;
	}

	private void toEnglishSmallA2() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA2Keyboard == null) {
			englishSmallA2Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_2_keyboard);
		}
		currentKeyboard = englishSmallA2Keyboard;
	}

	private void toEnglishSmallA3() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA3Keyboard == null) {
			englishSmallA3Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_3_keyboard);
		}
		currentKeyboard = englishSmallA3Keyboard;
	}

	private void toEnglishSmallA4() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA4Keyboard == null) {
			englishSmallA4Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_4_keyboard);
		}
		currentKeyboard = englishSmallA4Keyboard;
	}
	
	private void toEnglishSmallA5() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA5Keyboard == null) {
			englishSmallA5Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_5_keyboard);
		}
		currentKeyboard = englishSmallA5Keyboard;
	}
	
	private void toEnglishSmallA6() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA6Keyboard == null) {
			englishSmallA6Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_6_keyboard);
		}
		currentKeyboard = englishSmallA6Keyboard;
	}
	
	private void toEnglishSmallA7() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA7Keyboard == null) {
			englishSmallA7Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_7_keyboard);
		}
		currentKeyboard = englishSmallA7Keyboard;
	}
	
	private void toEnglishSmallA8() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA8Keyboard == null) {
			englishSmallA8Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_8_keyboard);
		}
		currentKeyboard = englishSmallA8Keyboard;
	}
	
	private void toEnglishSmallA9() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA9Keyboard == null) {
			englishSmallA9Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_9_keyboard);
		}
		currentKeyboard = englishSmallA9Keyboard;
	}

	/**
	 * Reached in any input mode, because onKey does not check fix mode for the 0 key of this set.
	 */
	private void toEnglishSmallA0() {
		previousKeyboard = currentKeyboard;
		if (englishSmallA0Keyboard == null) {
			englishSmallA0Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_0_keyboard);
		}
		currentKeyboard = englishSmallA0Keyboard;
	}
	
	/**
	 * Like the 0 key, the asterisk key of the small English set opens this layout without a mode
	 * check.
	 */
	private void toEnglishSmallAAsterisk() {
		previousKeyboard = currentKeyboard;
		if (englishSmallAAsteriskKeyboard == null) {
			englishSmallAAsteriskKeyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_asterisk_keyboard);
		}
		currentKeyboard = englishSmallAAsteriskKeyboard;
	}
	
	private void toEnglishSmallANumberSign() {
		previousKeyboard = currentKeyboard;
		if (englishSmallANumberSignKeyboard == null) {
			englishSmallANumberSignKeyboard = new SoftKeyboard(context, R.xml.keyboard_eng_smalla_numbersign_keyboard);
		}
		currentKeyboard = englishSmallANumberSignKeyboard;
	}

		
	/**
	 * Capital-letter counterpart of the per-key template, built lazily from its own XML resource.
	 */
	private void toEnglishBigA1() {
		previousKeyboard = currentKeyboard;
		if (englishBigA1Keyboard == null) {
			englishBigA1Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_1_keyboard);
		}
		currentKeyboard = englishBigA1Keyboard;
	}

	private void toEnglishBigA2() {
		previousKeyboard = currentKeyboard;
		if (englishBigA2Keyboard == null) {
			englishBigA2Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_2_keyboard);
		}
		currentKeyboard = englishBigA2Keyboard;
	}

	private void toEnglishBigA3() {
		previousKeyboard = currentKeyboard;
		if (englishBigA3Keyboard == null) {
			englishBigA3Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_3_keyboard);
		}
		currentKeyboard = englishBigA3Keyboard;
	}

	private void toEnglishBigA4() {
		previousKeyboard = currentKeyboard;
		if (englishBigA4Keyboard == null) {
			englishBigA4Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_4_keyboard);
		}
		currentKeyboard = englishBigA4Keyboard;
	}
	
	private void toEnglishBigA5() {
		previousKeyboard = currentKeyboard;
		if (englishBigA5Keyboard == null) {
			englishBigA5Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_5_keyboard);
		}
		currentKeyboard = englishBigA5Keyboard;
	}
	
	private void toEnglishBigA6() {
		previousKeyboard = currentKeyboard;
		if (englishBigA6Keyboard == null) {
			englishBigA6Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_6_keyboard);
		}
		currentKeyboard = englishBigA6Keyboard;
	}
	
	private void toEnglishBigA7() {
		previousKeyboard = currentKeyboard;
		if (englishBigA7Keyboard == null) {
			englishBigA7Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_7_keyboard);
		}
		currentKeyboard = englishBigA7Keyboard;
	}
	
	private void toEnglishBigA8() {
		previousKeyboard = currentKeyboard;
		if (englishBigA8Keyboard == null) {
			englishBigA8Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_8_keyboard);
		}
		currentKeyboard = englishBigA8Keyboard;
	}
	
	private void toEnglishBigA9() {
		previousKeyboard = currentKeyboard;
		if (englishBigA9Keyboard == null) {
			englishBigA9Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_9_keyboard);
		}
		currentKeyboard = englishBigA9Keyboard;
	}

	/**
	 * One of the three capital keys that onKey opens without requiring fix mode.
	 */
	private void toEnglishBigA0() {
		previousKeyboard = currentKeyboard;
		if (englishBigA0Keyboard == null) {
			englishBigA0Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_0_keyboard);
		}
		currentKeyboard = englishBigA0Keyboard;
	}

	private void toEnglishBigAAsterisk() {
		previousKeyboard = currentKeyboard;
		if (englishBigAAsteriskKeyboard == null) {
			englishBigAAsteriskKeyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_asterisk_keyboard);
		}
		currentKeyboard = englishBigAAsteriskKeyboard;
	}
	
	private void toEnglishBigANumberSign() {
		previousKeyboard = currentKeyboard;
		if (englishBigANumberSignKeyboard == null) {
			englishBigANumberSignKeyboard = new SoftKeyboard(context, R.xml.keyboard_eng_biga_numbersign_keyboard);
		}
		currentKeyboard = englishBigANumberSignKeyboard;
	}
	
	// Chinese Keyboard
	private void toChineseZhuYin1() {
		// ZhuYin per-key layouts use the same lazy template. onKey only reaches them in fix mode.
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin1Keyboard == null) {
			chineseZhuYin1Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_1_keyboard);
		}
		currentKeyboard = chineseZhuYin1Keyboard;
	}
	
	private void toChineseZhuYin2() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin2Keyboard == null) {
			chineseZhuYin2Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_2_keyboard);
		}
		currentKeyboard = chineseZhuYin2Keyboard;
	}
	
	private void toChineseZhuYin3() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin3Keyboard == null) {
			chineseZhuYin3Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_3_keyboard);
		}
		currentKeyboard = chineseZhuYin3Keyboard;
	}
	
	private void toChineseZhuYin4() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin4Keyboard == null) {
			chineseZhuYin4Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_4_keyboard);
		}
		currentKeyboard = chineseZhuYin4Keyboard;
	}
	
	private void toChineseZhuYin5() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin5Keyboard == null) {
			chineseZhuYin5Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_5_keyboard);
		}
		currentKeyboard = chineseZhuYin5Keyboard;
	}
	
	private void toChineseZhuYin6() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin6Keyboard == null) {
			chineseZhuYin6Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_6_keyboard);
		}
		currentKeyboard = chineseZhuYin6Keyboard;
	}
	
	private void toChineseZhuYin7() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin7Keyboard == null) {
			chineseZhuYin7Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_7_keyboard);
		}
		currentKeyboard = chineseZhuYin7Keyboard;
	}
	
	private void toChineseZhuYin8() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin8Keyboard == null) {
			chineseZhuYin8Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_8_keyboard);
		}
		currentKeyboard = chineseZhuYin8Keyboard;
	}
	
	private void toChineseZhuYin9() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin9Keyboard == null) {
			chineseZhuYin9Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_9_keyboard);
		}
		currentKeyboard = chineseZhuYin9Keyboard;
	}
	
	private void toChineseZhuYin0() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYin0Keyboard == null) {
			chineseZhuYin0Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_0_keyboard);
		}
		currentKeyboard = chineseZhuYin0Keyboard;
	}
	
	private void toChineseZhuYinAsterisk() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYinAsteriskKeyboard == null) {
			chineseZhuYinAsteriskKeyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_asterisk_keyboard);
		}
		currentKeyboard = chineseZhuYinAsteriskKeyboard;
	}
	
	/**
	 * The fix-mode number-sign layout for ZhuYin. The smart-mode variant below is cached in a
	 * separate field.
	 */
	private void toChineseZhuYinNumberSign() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYinNumberSignKeyboard == null) {
			chineseZhuYinNumberSignKeyboard = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_numbersign_keyboard);
		}
		currentKeyboard = chineseZhuYinNumberSignKeyboard;
	}
	
	/**
	 * Opened only when the keyboard reports smart mode at the time the key is pressed.
	 */
	private void toChineseZhuYinNumberSign2() {
		previousKeyboard = currentKeyboard;
		if (chineseZhuYinNumberSignKeyboard2 == null) {
			chineseZhuYinNumberSignKeyboard2 = new SoftKeyboard(context, R.xml.keyboard_ch_zhuyin_numbersign_keyboard2);
		}
		currentKeyboard = chineseZhuYinNumberSignKeyboard2;
	}
	
	
	/**
	 * PinYin per-key layouts repeat the ZhuYin template with PinYin resources.
	 */
	private void toChinesePinYin1() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin1Keyboard == null) {
			chinesePinYin1Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_1_keyboard);
		}
		currentKeyboard = chinesePinYin1Keyboard;
	}
	
	private void toChinesePinYin2() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin2Keyboard == null) {
			chinesePinYin2Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_2_keyboard);
		}
		currentKeyboard = chinesePinYin2Keyboard;
	}
	
	private void toChinesePinYin3() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin3Keyboard == null) {
			chinesePinYin3Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_3_keyboard);
		}
		currentKeyboard = chinesePinYin3Keyboard;
	}
	
	private void toChinesePinYin4() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin4Keyboard == null) {
			chinesePinYin4Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_4_keyboard);
		}
		currentKeyboard = chinesePinYin4Keyboard;
	}
	
	private void toChinesePinYin5() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin5Keyboard == null) {
			chinesePinYin5Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_5_keyboard);
		}
		currentKeyboard = chinesePinYin5Keyboard;
	}
	
	private void toChinesePinYin6() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin6Keyboard == null) {
			chinesePinYin6Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_6_keyboard);
		}
		currentKeyboard = chinesePinYin6Keyboard;
	}
	
	private void toChinesePinYin7() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin7Keyboard == null) {
			chinesePinYin7Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_7_keyboard);
		}
		currentKeyboard = chinesePinYin7Keyboard;
	}
	
	private void toChinesePinYin8() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin8Keyboard == null) {
			chinesePinYin8Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_8_keyboard);
		}
		currentKeyboard = chinesePinYin8Keyboard;
	}
	
	private void toChinesePinYin9() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin9Keyboard == null) {
			chinesePinYin9Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_9_keyboard);
		}
		currentKeyboard = chinesePinYin9Keyboard;
	}
	
	private void toChinesePinYin0() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYin0Keyboard == null) {
			chinesePinYin0Keyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_0_keyboard);
		}
		currentKeyboard = chinesePinYin0Keyboard;
	}
	
	private void toChinesePinYinAsterisk() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYinAsteriskKeyboard == null) {
			chinesePinYinAsteriskKeyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_asterisk_keyboard);
		}
		currentKeyboard = chinesePinYinAsteriskKeyboard;
	}
	
	/**
	 * Fix-mode number-sign layout for PinYin.
	 */
	private void toChinesePinYinNumberSign() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYinNumberSignKeyboard == null) {
			chinesePinYinNumberSignKeyboard = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_numbersign_keyboard);
		}
		currentKeyboard = chinesePinYinNumberSignKeyboard;
	}
	
	/**
	 * Smart-mode number-sign layout for PinYin, cached separately from the fix-mode one.
	 */
	private void toChinesePinYinNumberSign2() {
		previousKeyboard = currentKeyboard;
		if (chinesePinYinNumberSignKeyboard2 == null) {
			chinesePinYinNumberSignKeyboard2 = new SoftKeyboard(context, R.xml.keyboard_ch_pinyin_numbersign_keyboard2);
		}
		currentKeyboard = chinesePinYinNumberSignKeyboard2;
	}
	
	
	
	/**
	 * Qwerty small per-key layouts follow the same lazy template. They are reached only when the
	 * current keyboard sends the Qwerty key codes.
	 */
	private void toEnglishQwertySmallA1() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA1Keyboard == null) {
			englishQwertySmallA1Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_1_keyboard);
		}
		currentKeyboard = englishQwertySmallA1Keyboard;
	}

	private void toEnglishQwertySmallA2() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA2Keyboard == null) {
			englishQwertySmallA2Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_2_keyboard);
		}
		currentKeyboard = englishQwertySmallA2Keyboard;
	}

	private void toEnglishQwertySmallA3() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA3Keyboard == null) {
			englishQwertySmallA3Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_3_keyboard);
		}
		currentKeyboard = englishQwertySmallA3Keyboard;
	}

	private void toEnglishQwertySmallA4() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA4Keyboard == null) {
			englishQwertySmallA4Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_4_keyboard);
		}
		currentKeyboard = englishQwertySmallA4Keyboard;
	}
	
	private void toEnglishQwertySmallA5() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA5Keyboard == null) {
			englishQwertySmallA5Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_5_keyboard);
		}
		currentKeyboard = englishQwertySmallA5Keyboard;
	}
	
	private void toEnglishQwertySmallA6() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA6Keyboard == null) {
			englishQwertySmallA6Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_6_keyboard);
		}
		currentKeyboard = englishQwertySmallA6Keyboard;
	}
	
	private void toEnglishQwertySmallA7() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA7Keyboard == null) {
			englishQwertySmallA7Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_7_keyboard);
		}
		currentKeyboard = englishQwertySmallA7Keyboard;
	}
	
	private void toEnglishQwertySmallA8() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA8Keyboard == null) {
			englishQwertySmallA8Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_8_keyboard);
		}
		currentKeyboard = englishQwertySmallA8Keyboard;
	}
	
	private void toEnglishQwertySmallA9() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA9Keyboard == null) {
			englishQwertySmallA9Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_9_keyboard);
		}
		currentKeyboard = englishQwertySmallA9Keyboard;
	}

	private void toEnglishQwertySmallA0() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallA0Keyboard == null) {
			englishQwertySmallA0Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_0_keyboard);
		}
		currentKeyboard = englishQwertySmallA0Keyboard;
	}
	
	private void toEnglishQwertySmallAAsterisk() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallAAsteriskKeyboard == null) {
			englishQwertySmallAAsteriskKeyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_asterisk_keyboard);
		}
		currentKeyboard = englishQwertySmallAAsteriskKeyboard;
	}
	
	private void toEnglishQwertySmallANumberSign() {
		previousKeyboard = currentKeyboard;
		if (englishQwertySmallANumberSignKeyboard == null) {
			englishQwertySmallANumberSignKeyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_smalla_numbersign_keyboard);
		}
		currentKeyboard = englishQwertySmallANumberSignKeyboard;
	}

	/**
	 * Qwerty capital per-key layouts, built lazily from their own resources.
	 */
	private void toEnglishQwertyBigA1() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA1Keyboard == null) {
			englishQwertyBigA1Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_1_keyboard);
		}
		currentKeyboard = englishQwertyBigA1Keyboard;
	}

	private void toEnglishQwertyBigA2() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA2Keyboard == null) {
			englishQwertyBigA2Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_2_keyboard);
		}
		currentKeyboard = englishQwertyBigA2Keyboard;
	}

	private void toEnglishQwertyBigA3() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA3Keyboard == null) {
			englishQwertyBigA3Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_3_keyboard);
		}
		currentKeyboard = englishQwertyBigA3Keyboard;
	}

	private void toEnglishQwertyBigA4() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA4Keyboard == null) {
			englishQwertyBigA4Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_4_keyboard);
		}
		currentKeyboard = englishQwertyBigA4Keyboard;
	}
	
	private void toEnglishQwertyBigA5() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA5Keyboard == null) {
			englishQwertyBigA5Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_5_keyboard);
		}
		currentKeyboard = englishQwertyBigA5Keyboard;
	}
	
	private void toEnglishQwertyBigA6() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA6Keyboard == null) {
			englishQwertyBigA6Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_6_keyboard);
		}
		currentKeyboard = englishQwertyBigA6Keyboard;
	}
	
	private void toEnglishQwertyBigA7() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA7Keyboard == null) {
			englishQwertyBigA7Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_7_keyboard);
		}
		currentKeyboard = englishQwertyBigA7Keyboard;
	}
	
	private void toEnglishQwertyBigA8() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA8Keyboard == null) {
			englishQwertyBigA8Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_8_keyboard);
		}
		currentKeyboard = englishQwertyBigA8Keyboard;
	}
	
	private void toEnglishQwertyBigA9() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA9Keyboard == null) {
			englishQwertyBigA9Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_9_keyboard);
		}
		currentKeyboard = englishQwertyBigA9Keyboard;
	}

	private void toEnglishQwertyBigA0() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigA0Keyboard == null) {
			englishQwertyBigA0Keyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_0_keyboard);
		}
		currentKeyboard = englishQwertyBigA0Keyboard;
	}

	private void toEnglishQwertyBigAAsterisk() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigAAsteriskKeyboard == null) {
			englishQwertyBigAAsteriskKeyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_asterisk_keyboard);
		}
		currentKeyboard = englishQwertyBigAAsteriskKeyboard;
	}
	
	/**
	 * The last lazily built layout. Like the others, it is not cleared when initializeKeyboard
	 * rebuilds the base layouts.
	 */
	private void toEnglishQwertyBigANumberSign() {
		previousKeyboard = currentKeyboard;
		if (englishQwertyBigANumberSignKeyboard == null) {
			englishQwertyBigANumberSignKeyboard = new SoftKeyboard(context, R.xml.keyboard_eng_qwerty_biga_numbersign_keyboard);
		}
		currentKeyboard = englishQwertyBigANumberSignKeyboard;
	}

	/**
	 * Picks the language icon resource for the current keyboard. This method is safe to call
	 * before initialization, because a null keyboard falls through to the English icon.
	 */
	public int getLanguageIcon() {
		int iconRes;
		// The test uses isEnglish rather than isLanguageEN, so the result depends on how each
		// layout answers isEnglish. Only a non-null keyboard answering false selects index 1.
		if (currentKeyboard != null && !currentKeyboard.isEnglish()) {
			iconRes = ICON_RES_ID[1];
		} else {
			iconRes = ICON_RES_ID[0];
		}
		return iconRes;
	}
	
	
	private void toNonSymbols() {
	}
	
	/**
	 * Reflects only the four exact inputType values tested in the latest onStartInput call, and is
	 * false before the first call.
	 */
	public boolean isPasswordInputType()
	{
		return bPasswordInputType;
	}
}
