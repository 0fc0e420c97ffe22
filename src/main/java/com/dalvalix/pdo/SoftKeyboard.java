/*
 * Extends the platform Keyboard so that each key parsed from the XML layout becomes a SoftKey with
 * extra attributes: a keypad index, selected and functional types, direct output text, and normal,
 * located and pressed icons. The base class calls createKeyFromXml once per key while it parses
 * the layout. That method records the mode, shift, language, input-mode and enter keys, which the
 * state queries and updateSelectedKey later read and change. Navigation code addresses keys by
 * keypad index: highlightKey and pressKey swap a key's icon and move m_nCurrentKeypadIndex, and
 * the matching un- methods put icon_normal back. setEscape switches the enter key between its
 * saved icons and a text label.
 */
package com.dalvalix.pdo;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.Log;
import android.util.Xml;

import java.util.Iterator;
import java.util.List;

public class SoftKeyboard extends Keyboard {
	
	//
	// ASCII Code
	//
	public static final int KEYCODE_NULL = 0x0000;
	
	/**
	 * Text drawn on the enter key in place of its icons while the escape state is on.
	 */
	private static final String ESCAPE_LABEL = "Esc";
	public static final int KEYCODE_DIRECT_KEYOUTPUTTEXT = 0x0001;
	
	//
	// Key codes of the selectable keys (2144 ~ 2224)
	//	
	public static final int KEYCODE_SELECTED_MODE			= 0x860;
	public static final int KEYCODE_SELECTED_ARROWS			= 0x861;
	public static final int KEYCODE_SELECTED_SHIFT			= 0x862;
	public static final int KEYCODE_SELECTED_LANGUAGE		= 0x863;
	public static final int KEYCODE_SELECTED_INPUTMODE		= 0x864;
	/**
	 * Within each block the code for digit 0 comes after digit 9 (here 0x86E follows 0x86D), so a
	 * code cannot be built by adding the digit to the _1 code minus one.
	 */
	public static final int KEYCODE_SELECTED_SMALL_ENG_0			= 0x86E;
	public static final int KEYCODE_SELECTED_SMALL_ENG_1			= 0x865;
	public static final int KEYCODE_SELECTED_SMALL_ENG_2			= 0x866;
	public static final int KEYCODE_SELECTED_SMALL_ENG_3			= 0x867;	
	public static final int KEYCODE_SELECTED_SMALL_ENG_4			= 0x868;
	public static final int KEYCODE_SELECTED_SMALL_ENG_5			= 0x869;
	public static final int KEYCODE_SELECTED_SMALL_ENG_6			= 0x86A;
	public static final int KEYCODE_SELECTED_SMALL_ENG_7			= 0x86B;
	public static final int KEYCODE_SELECTED_SMALL_ENG_8			= 0x86C;
	public static final int KEYCODE_SELECTED_SMALL_ENG_9			= 0x86D;
	public static final int KEYCODE_SELECTED_SMALL_ENG_ASTERISK			= 0x86F;
	public static final int KEYCODE_SELECTED_SMALL_ENG_NUMBERSIGN			= 0x870;
	
	public static final int KEYCODE_SELECTED_BIG_ENG_0			= 0x87A;
	public static final int KEYCODE_SELECTED_BIG_ENG_1			= 0x871;
	public static final int KEYCODE_SELECTED_BIG_ENG_2			= 0x872;
	public static final int KEYCODE_SELECTED_BIG_ENG_3			= 0x873;	
	public static final int KEYCODE_SELECTED_BIG_ENG_4			= 0x874;
	public static final int KEYCODE_SELECTED_BIG_ENG_5			= 0x875;
	public static final int KEYCODE_SELECTED_BIG_ENG_6			= 0x876;
	public static final int KEYCODE_SELECTED_BIG_ENG_7			= 0x877;
	public static final int KEYCODE_SELECTED_BIG_ENG_8			= 0x878;
	public static final int KEYCODE_SELECTED_BIG_ENG_9			= 0x879;
	public static final int KEYCODE_SELECTED_BIG_ENG_ASTERISK			= 0x87B;
	public static final int KEYCODE_SELECTED_BIG_ENG_NUMBERSIGN			= 0x87C;
	
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_0			= 0x886;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_1			= 0x87D;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_2			= 0x87E;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_3			= 0x87F;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_4			= 0x880;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_5			= 0x881;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_6			= 0x882;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_7			= 0x883;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_8			= 0x884;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_9			= 0x885;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_ASTERISK			= 0x887;
	public static final int KEYCODE_SELECTED_ZHUYIN_CH_NUMBERSIGN			= 0x888;
	
	public static final int KEYCODE_SELECTED_PINYIN_CH_0			= 0x892;
	public static final int KEYCODE_SELECTED_PINYIN_CH_1			= 0x889;
	public static final int KEYCODE_SELECTED_PINYIN_CH_2			= 0x88A;
	public static final int KEYCODE_SELECTED_PINYIN_CH_3			= 0x88B;
	public static final int KEYCODE_SELECTED_PINYIN_CH_4			= 0x88C;
	public static final int KEYCODE_SELECTED_PINYIN_CH_5			= 0x88D;
	public static final int KEYCODE_SELECTED_PINYIN_CH_6			= 0x88E;
	public static final int KEYCODE_SELECTED_PINYIN_CH_7			= 0x88F;
	public static final int KEYCODE_SELECTED_PINYIN_CH_8			= 0x890;
	public static final int KEYCODE_SELECTED_PINYIN_CH_9			= 0x891;
	public static final int KEYCODE_SELECTED_PINYIN_CH_ASTERISK			= 0x893;
	public static final int KEYCODE_SELECTED_PINYIN_CH_NUMBERSIGN			= 0x894;
	
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_0			= 0x8A1;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_1			= 0x898;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_2			= 0x899;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_3			= 0x89A;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_4			= 0x89B;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_5			= 0x89C;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_6			= 0x89D;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_7			= 0x89E;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_8			= 0x89F;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_9			= 0x8A0;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_ASTERISK			= 0x8A2;
	public static final int KEYCODE_SELECTED_SMALL_ENG_QWERTY_NUMBERSIGN			= 0x8A3;
	
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_0			= 0x8AD;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_1			= 0x8A4;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_2			= 0x8A5;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_3			= 0x8A6;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_4			= 0x8A7;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_5			= 0x8A8;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_6			= 0x8A9;																		
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_7			= 0x8AA;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_8			= 0x8AB;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_9			= 0x8AC;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_ASTERISK			= 0x8AE;
	public static final int KEYCODE_SELECTED_BIG_ENG_QWERTY_NUMBERSIGN			= 0x8AF;
																		
	/**
	 * Last code of the selectable range; the range runs from KEYCODE_SELECTED_MODE up to this
	 * value.
	 */
	public static final int KEYCODE_SELECTED_BACKSPACEMODE			= 0x8B0;	// 2224																																		
																																					
	//
	// Key codes of the functional keys (43824 ~ 43910)
	//
	public static final int KEYCODE_FUNCTIONAL_MODE_TEXT	 = 0xAB30; // 43824
	public static final int KEYCODE_FUNCTIONAL_MODE_NUMBER	 = 0xAB31;
	public static final int KEYCODE_FUNCTIONAL_MODE_PUNCTUATION = 0xAB32;
	public static final int KEYCODE_FUNCTIONAL_MODE_EMOTICONS	= 0xAB33;
	public static final int KEYCODE_FUNCTIONAL_SHIFT_SMALLA	= 0xAB34;
	public static final int KEYCODE_FUNCTIONAL_SHIFT_BIGA	= 0xAB35;
	public static final int KEYCODE_FUNCTIONAL_LANGUAGE_EN	= 0xAB36;
	public static final int KEYCODE_FUNCTIONAL_LANGUAGE_ZHUYIN	= 0xAB37;
	public static final int KEYCODE_FUNCTIONAL_INPUTMODE_FIX	= 0xAB38;
	public static final int KEYCODE_FUNCTIONAL_INPUTMODE_SMART	= 0xAB39;
	public static final int KEYCODE_FUNCTIONAL_ARROWS_UP	= 0xAB3A;
	public static final int KEYCODE_FUNCTIONAL_ARROWS_DOWN	= 0xAB3B;
	public static final int KEYCODE_FUNCTIONAL_ARROWS_LEFT	= 0xAB3C;
	public static final int KEYCODE_FUNCTIONAL_ARROWS_RIGHT	= 0xAB3D;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_1	= 0xAB3E; // 43838
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_2	= 0xAB3F;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_3	= 0xAB40;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_4	= 0xAB41;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_5	= 0xAB42;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_6	= 0xAB43;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_7	= 0xAB44;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_8	= 0xAB45;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_9	= 0xAB46;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_10	= 0xAB47;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_11	= 0xAB48;
	public static final int KEYCODE_FUNCTIONAL_EMOTICONS_12	= 0xAB49;
	public static final int KEYCODE_FUNCTIONAL_LANGUAGE_PINYIN	= 0xAB4A;
	public static final int KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA	= 0xAB4B;
	public static final int KEYCODE_FUNCTIONAL_EXIT	= 0xAB7C;
	public static final int KEYCODE_FUNCTIONAL_LIST	= 0xAB7D;
	public static final int KEYCODE_FUNCTIONAL_BACKSPACE	= 0xAB7E;
	public static final int KEYCODE_FUNCTIONAL_ENTER	= 0xAB80;
	public static final int KEYCODE_FUNCTIONAL_SPACE	= 0xAB7F;
	public static final int KEYCODE_FUNCTIONAL_MENU	= 0xAB81;
	public static final int KEYCODE_FUNCTIONAL_RETURN	= 0xAB82;
	public static final int KEYCODE_FUNCTIONAL_PREVPAGE	= 0xAB83;
	public static final int KEYCODE_FUNCTIONAL_NEXTPAGE	= 0xAB84;
	public static final int KEYCODE_FUNCTIONAL_FORWARD_BACKSPACE	= 0xAB86;
	public static final int KEYCODE_FUNCTIONAL_2NDLEVEL_OSD	= 0xAB85;
	
	
	/** Current key index for escape/enter key */
	private int enterKeyIndex;
	/** Whether the enter key currently shows the escape label. */
	private boolean escaped;
	/** The Key instance for the enter key, if present on the current keyboard. */
	private Key enterKey;
	/** The drawable for the enter key */
	private Drawable enterIcon;
	/** The preview drawable for the enter key */
	private Drawable enterPreviewIcon;
	
	/** The symbol Key, for swapping keyboard maps */
	private Key symbolKey;
	
	/**
	 * Set by createKeyFromXml when a key marked isSelected carries KEYCODE_SELECTED_MODE; stays
	 * null on layouts without one, and then the mode queries return false.
	 */
	private SoftKey modeKey;
	private SoftKey shiftKey;
	private SoftKey languageKey;
	private SoftKey inputmodeKey;
	/**
	 * XML layout resource id passed to the constructor, compared in isEnglish and isQwerty to tell
	 * layouts apart.
	 */
	public final int id;	
	
	/**
	 * Keypad index of the key last highlighted or pressed. It starts at 12, which is where
	 * getKeypadIndexByKeycode places list position 4 of a nine-key layout.
	 */
	int m_nCurrentKeypadIndex = 12;	
	private Context m_Context;
	/**
	 * Set by createKeyFromXml once the layout contains a key coded
	 * KEYCODE_FUNCTIONAL_2NDLEVEL_OSD; nothing here resets it.
	 */
	private boolean bIs2ndLevelOSD;
	
	public SoftKeyboard(Context context, int xmlLayoutResId) {
		// The base constructor parses the layout and calls createKeyFromXml for each key, so the
		// state keys are already recorded when it returns.
		super(context, xmlLayoutResId);		
		
		m_Context = context;
		id = xmlLayoutResId; 
	}
	
	public boolean is2ndLevelOSD(){
		return bIs2ndLevelOSD;
	}
	
	public boolean isEnglish(){		
		// Checks the layout id rather than the language key, and counts every qwerty layout as
		// English as well.
		return (id == R.xml.english_smalla || id == R.xml.english_biga || id == R.xml.english_smalla_240
				|| id == R.xml.english_smalla_320 || id == R.xml.english_biga_240 || id == R.xml.english_biga_320 || isQwerty());
	}
	
	public boolean isQwerty(){
		return (id == R.xml.qwerty_smalla || id == R.xml.qwerty_biga || id == R.xml.qwerty_smalla_240
				|| id == R.xml.qwerty_smalla_320 || id == R.xml.qwerty_biga_240 || id == R.xml.qwerty_biga_320);
	}
	
	public boolean isTextMode(){		
		// Reads the mode key's current selected type, which starts at the XML selectedType value
		// and is changed by updateSelectedKey.
		return (modeKey != null ? modeKey.m_eSelectedType == KEYCODE_FUNCTIONAL_MODE_TEXT : false);
	}
	
	public boolean isNumberMode(){		
		return (modeKey != null ? modeKey.m_eSelectedType == KEYCODE_FUNCTIONAL_MODE_NUMBER : false);
	}
	
	public boolean isPunctuationMode(){
		return (modeKey != null ? modeKey.m_eSelectedType == KEYCODE_FUNCTIONAL_MODE_PUNCTUATION : false);
	}
	
	public boolean isEmotionsMode(){
		return (modeKey != null ? modeKey.m_eSelectedType == KEYCODE_FUNCTIONAL_MODE_EMOTICONS : false);
	}
	
	public boolean isFixInputMode(){		
		return (inputmodeKey != null ? inputmodeKey.m_eSelectedType == KEYCODE_FUNCTIONAL_INPUTMODE_FIX : false);
	}
	
	public boolean isSmartInputMode(){
		return (inputmodeKey != null ? inputmodeKey.m_eSelectedType == KEYCODE_FUNCTIONAL_INPUTMODE_SMART : false);
	}
	
	public boolean isLanguageEN(){
		return (languageKey != null ? languageKey.m_eSelectedType == KEYCODE_FUNCTIONAL_LANGUAGE_EN : false);
	}
	
	public boolean isLanguageCH(){		
		// True for either Chinese method, Zhuyin or Pinyin.
		return (languageKey != null ? (languageKey.m_eSelectedType == KEYCODE_FUNCTIONAL_LANGUAGE_ZHUYIN || languageKey.m_eSelectedType == KEYCODE_FUNCTIONAL_LANGUAGE_PINYIN): false);
	}
	
	public boolean isLanguageCH_ZHUYIN(){		
		return (languageKey != null ? languageKey.m_eSelectedType == KEYCODE_FUNCTIONAL_LANGUAGE_ZHUYIN : false);
	}
	
	public boolean isLanguageCH_PINYIN(){
		return (languageKey != null ? languageKey.m_eSelectedType == KEYCODE_FUNCTIONAL_LANGUAGE_PINYIN : false);		
	}
	
	public boolean isShiftSmallA(){
		return(shiftKey != null ? shiftKey.m_eSelectedType == KEYCODE_FUNCTIONAL_SHIFT_SMALLA : false);		
	}
	
	public boolean isShiftBigA(){
		return(shiftKey != null ? shiftKey.m_eSelectedType == KEYCODE_FUNCTIONAL_SHIFT_BIGA : false);		
	}
	
	public boolean isShiftBigAOnceThenSmallA(){
		return(shiftKey != null ? shiftKey.m_eSelectedType == KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA : false);		
	}
	
	/************************
	 * FOR PRESSED KEY
	 ************************/	
	
	public int getKeyCode(int nKeypadIndex) {
		Key key = findKeyByKeypadIndex(nKeypadIndex);
		// Returns the key's primary code, codes[0], or -1 when no key has that keypad index.
		return key!= null ? key.codes[0] : -1;
	}
		
	public int getCurrentKeypadKeyLocationCenterX() {
		Key key = findKeyByKeypadIndex(m_nCurrentKeypadIndex);
				
		// Horizontal centre of the current key in keyboard pixels: for x = 100 and width = 60 this
		// gives 100 + 30 = 130.
		return key.x + key.width/2;
	}
	
	public int getCurrentKeypadKeyLocationCenterY() {
		Key key = findKeyByKeypadIndex(m_nCurrentKeypadIndex);
		
		return key.y + key.height/2;
	}
	
	public int getCurrentKeypadIndex() {
		return m_nCurrentKeypadIndex;
	}
	
	public boolean pressKey(int nKeypadIndex) {		
		Key key = findKeyByKeypadIndex(nKeypadIndex);		
		boolean bExist = false;
		
		if(key != null) {
			SoftKey softKey = (SoftKey)key;
			
			// Only keys with a pressed drawable qualify. SoftKey's constructor loads that drawable
			// only for visible keys marked selected or functional, so other keys return false and
			// leave the current index as it was.
			if(softKey.icon_pressed != null){
				m_nCurrentKeypadIndex = nKeypadIndex;
				softKey.icon = softKey.icon_pressed;
			
				bExist = true;
			}		
		}
		
		return bExist;
	}
	
	public boolean unPressKey(int nKeypadIndex) {		
		Key key = findKeyByKeypadIndex(nKeypadIndex);		
		boolean bExist = false;
		
		if(key != null) {
			SoftKey softKey = (SoftKey)key;
			
			if(softKey.icon_pressed != null){
				// Puts back icon_normal rather than whatever icon was there before the press, and
				// leaves m_nCurrentKeypadIndex unchanged.
				softKey.icon = softKey.icon_normal;
			
				bExist = true;
			}		
		}
		
		return bExist;
	}
	
	public boolean highlightKey(int nKeypadIndex) {		
		Key key = findKeyByKeypadIndex(nKeypadIndex);
		boolean bExist = false;
		
		if(key != null) {
			SoftKey softKey = (SoftKey)key;
			
			// The located icon is the highlight face. The current index moves only when the key
			// has one, so a focus move onto a plain key is refused.
			if(softKey.icon_located != null){
				m_nCurrentKeypadIndex = nKeypadIndex;
				softKey.icon = softKey.icon_located;
			
				bExist = true;
			}		
		}
		
		return bExist;
	}
	
	public boolean unhighlightKey(int nKeypadIndex) {		
		Key key = findKeyByKeypadIndex(nKeypadIndex);		
		boolean bExist = false;
		
		if(key != null) {
			SoftKey softKey = (SoftKey)key;
			
			// Like unPressKey, this restores icon_normal and does not touch the current index.
			if(softKey.icon_located != null){
				softKey.icon = softKey.icon_normal;
			
				bExist = true;
			}		
		}
		
		return bExist;
	}
	
	public boolean unhighlightCurrentKey() {
		// Uses the stored index but does not change it, so a later highlight still has to pass its
		// own index.
		Key key = findKeyByKeypadIndex(m_nCurrentKeypadIndex);		
		boolean bExist = false;
		
		if(key != null) {
			SoftKey softKey = (SoftKey)key;
			
			if(softKey.icon_located != null){			
				softKey.icon = softKey.icon_normal;
			
				bExist = true;
			}		
		}
		
		return bExist;
	}
	
	public void updateSelectedKey(int keyCode){		
		// Each branch tests a single code, so at most one runs. It sets the selected type and the
		// visible icon together, loading a new drawable from resources on each call.
		if(keyCode == KEYCODE_FUNCTIONAL_MODE_TEXT){
			modeKey.m_eSelectedType = KEYCODE_FUNCTIONAL_MODE_TEXT;
			modeKey.icon = m_Context.getResources().getDrawable(R.drawable.all_5_text123symbolexpression_both_1080);			
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_MODE_NUMBER){
			modeKey.m_eSelectedType = KEYCODE_FUNCTIONAL_MODE_NUMBER;
			modeKey.icon = m_Context.getResources().getDrawable(R.drawable.all_5_123symbolexpressiontext_both_1080);			
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_MODE_PUNCTUATION){
			modeKey.m_eSelectedType = KEYCODE_FUNCTIONAL_MODE_PUNCTUATION;
			modeKey.icon = m_Context.getResources().getDrawable(R.drawable.all_5_symbolexpressiontext123_both_1080);			
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_MODE_EMOTICONS){
			modeKey.m_eSelectedType = KEYCODE_FUNCTIONAL_MODE_EMOTICONS;
			modeKey.icon = m_Context.getResources().getDrawable(R.drawable.all_5_expressiontext123symbol_both_1080);			
		}
		
		// Setting the shift key here changes the shift queries but not icon_normal, so an
		// unhighlight or unpress restores the drawable from the XML.
		if(keyCode == KEYCODE_FUNCTIONAL_SHIFT_BIGA){
			shiftKey.m_eSelectedType = KEYCODE_FUNCTIONAL_SHIFT_BIGA;
			shiftKey.icon = m_Context.getResources().getDrawable(R.drawable.en_5_aaua_small_1080);
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_SHIFT_SMALLA){
			shiftKey.m_eSelectedType = KEYCODE_FUNCTIONAL_SHIFT_SMALLA;
			shiftKey.icon = m_Context.getResources().getDrawable(R.drawable.en_5_auaa_small_1080);
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA){
			shiftKey.m_eSelectedType = KEYCODE_FUNCTIONAL_SHIFT_BIGA_ONCE_THEN_SMALLA;
			shiftKey.icon = m_Context.getResources().getDrawable(R.drawable.en_5_uaaa_small_1080);
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_LANGUAGE_EN){
			languageKey.m_eSelectedType = KEYCODE_FUNCTIONAL_LANGUAGE_EN;
			// An empty language key keeps its empty-key icon; only its selected type changes.
			if(!languageKey.m_bIsEmptyKey)
				languageKey.icon = m_Context.getResources().getDrawable(R.drawable.keyicon1_language_en);			
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_LANGUAGE_ZHUYIN){
			languageKey.m_eSelectedType = KEYCODE_FUNCTIONAL_LANGUAGE_ZHUYIN;
			if(!languageKey.m_bIsEmptyKey)
				languageKey.icon = m_Context.getResources().getDrawable(R.drawable.keyicon1_language_zhuyin);
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_LANGUAGE_PINYIN){
			languageKey.m_eSelectedType = KEYCODE_FUNCTIONAL_LANGUAGE_PINYIN;
			if(!languageKey.m_bIsEmptyKey)
				languageKey.icon = m_Context.getResources().getDrawable(R.drawable.keyicon1_language_pinyin);
		}
		
		// The icon is chosen from the language key's current type, so when both change, the
		// language must be updated first. When the language matches none of the three branches,
		// only the selected type changes.
		if(keyCode == KEYCODE_FUNCTIONAL_INPUTMODE_FIX){
			inputmodeKey.m_eSelectedType = KEYCODE_FUNCTIONAL_INPUTMODE_FIX;			
			
			if(!inputmodeKey.m_bIsEmptyKey){			
				if(isLanguageEN()){
					inputmodeKey.icon = m_Context.getResources().getDrawable(R.drawable.en_5_fixsmart_both_1080);
					// icon_normal and icon_located are replaced too, so that a later
					// unhighlightKey or unPressKey shows the new face instead of the one from the
					// XML.
					inputmodeKey.icon_normal = m_Context.getResources().getDrawable(R.drawable.en_5_fixsmart_both_1080);
					inputmodeKey.icon_located = m_Context.getResources().getDrawable(R.drawable.en_3_fixsmart_both_1080);
				}
				else if(isLanguageCH_ZHUYIN()){
					inputmodeKey.icon = m_Context.getResources().getDrawable(R.drawable.zy_5_fixsmart_zy_1080);
					inputmodeKey.icon_normal = m_Context.getResources().getDrawable(R.drawable.zy_5_fixsmart_zy_1080);
					inputmodeKey.icon_located = m_Context.getResources().getDrawable(R.drawable.zy_3_fixsmart_zy_1080);
				}
				else if(isLanguageCH_PINYIN()){
					 // Pinyin reuses the Zhuyin drawables for this key.
					 inputmodeKey.icon = m_Context.getResources().getDrawable(R.drawable.zy_5_fixsmart_zy_1080);
					 inputmodeKey.icon_normal = m_Context.getResources().getDrawable(R.drawable.zy_5_fixsmart_zy_1080);
					 inputmodeKey.icon_located = m_Context.getResources().getDrawable(R.drawable.zy_3_fixsmart_zy_1080); 
				}
			}
		}
		
		if(keyCode == KEYCODE_FUNCTIONAL_INPUTMODE_SMART){
			inputmodeKey.m_eSelectedType = KEYCODE_FUNCTIONAL_INPUTMODE_SMART;
			if(!inputmodeKey.m_bIsEmptyKey){			
				if(isLanguageEN()){
					// Mirrors the fixed branch, with the smart-mode drawables for each language.
					inputmodeKey.icon = m_Context.getResources().getDrawable(R.drawable.en_5_smartfix_both_1080);
					inputmodeKey.icon_normal = m_Context.getResources().getDrawable(R.drawable.en_5_smartfix_both_1080);
					inputmodeKey.icon_located = m_Context.getResources().getDrawable(R.drawable.en_3_smartfix_both_1080);
				}
				else if(isLanguageCH_ZHUYIN()){
					inputmodeKey.icon = m_Context.getResources().getDrawable(R.drawable.zy_5_smartfix_zy_1080);
					inputmodeKey.icon_normal = m_Context.getResources().getDrawable(R.drawable.zy_5_smartfix_zy_1080);
					inputmodeKey.icon_located = m_Context.getResources().getDrawable(R.drawable.zy_3_smartfix_zy_1080);
				}
				else if(isLanguageCH_PINYIN()){
					 inputmodeKey.icon = m_Context.getResources().getDrawable(R.drawable.zy_5_smartfix_zy_1080);
					 inputmodeKey.icon_normal = m_Context.getResources().getDrawable(R.drawable.zy_5_smartfix_zy_1080);
					 inputmodeKey.icon_located = m_Context.getResources().getDrawable(R.drawable.zy_3_smartfix_zy_1080); 
				}
			}		
		}		
	}
	
	//<--- FIND KEY -->
	private Key findKeyByKeypadIndex(int nKeypadIndex) {
		Key key = null;
		
		List<Key> lstKeys = getKeys();
		// Linear scan that returns the first key whose KeypadIndex attribute matches, so with
		// duplicate indexes the earlier key in layout order wins. The cast holds because
		// createKeyFromXml builds every key as a SoftKey.
		for(Key oneKey : lstKeys){
			SoftKey softKey = (SoftKey)oneKey;
			if(softKey.m_nKeypadIndex == nKeypadIndex) {
				key = oneKey;
				break;
			}
		}

		return key;
	}
	
	//<--- FIND KEY -->
	private Key findKeyByKeycode(int nKeycode) {
		Key key = null;
		
		List<Key> lstKeys = getKeys();
		for(Key oneKey : lstKeys){
			SoftKey softKey = (SoftKey)oneKey;
			// Matches only the primary code; additional codes in the key's codes array are
			// ignored.
			if(softKey.codes[0] == nKeycode) {
				key = oneKey;
				break;
			}
		}

		return key;
	}
	
	public int getKeypadIndexByKeycode(int nKeycode){
		int nKeypadIndex = -1;
		int nCurrentIndex = -1;
		
		List<Key> lstKeys = getKeys();
		for(Key oneKey : lstKeys){
			// Counts list positions starting from 0; the result comes from this position, not from
			// the key's KeypadIndex attribute.
			++nCurrentIndex;
			SoftKey softKey = (SoftKey)oneKey;
			if(softKey.codes[0] == nKeycode) {				
				// A 9-key layout maps its keys onto the full keypad grid
				if(lstKeys.size() == 9){
					if(nCurrentIndex >= 0 && nCurrentIndex <= 2)
						nKeypadIndex = nCurrentIndex + 6;
					else if(nCurrentIndex >= 3 && nCurrentIndex <= 5)
						nKeypadIndex = nCurrentIndex + 8;
					else
						nKeypadIndex = nCurrentIndex + 10;					
				}
				else 
					nKeypadIndex = nCurrentIndex;
				// Only the first key with the code is used.
				break;
			}
		}

		// Still -1 when no key carries the code.
		return nKeypadIndex;
	}
	
	public boolean isVisiableKeyByKeycode(int nKeycode){
		boolean isVisible = false;
		
		List<Key> lstKeys = getKeys();
		for(Key oneKey : lstKeys){
			SoftKey softKey = (SoftKey)oneKey;
			if(softKey.codes[0] == nKeycode) {
				// Reports the isVisibility attribute, which defaults to true; an absent code gives
				// false.
				isVisible =  softKey.m_bIsVisibility;
				break;
			}
		}

		return isVisible;
	}
	
	
	public String getKeyOutputText(int nKeypadIndex) {
		Key key = findKeyByKeypadIndex(nKeypadIndex);
		// Returns an empty string, never null, when the key is missing or has no DirectOutputText.
		String sKeyOutputText = "";
		
		 if(key != null) {
			 SoftKey softKey = (SoftKey)key;
			 
			if(softKey.m_sKeyOutputText != null){
				sKeyOutputText = softKey.m_sKeyOutputText;				
				// The log line is written only when output text was found.
				Log.i("SoftKeyboard", " getKeyOutputText ------- nKeypadIndex:" + nKeypadIndex);  
			}		
		}		 
		
		return sKeyOutputText;
	}
	
   public int getEscapeKeyIndex() {
        return enterKeyIndex;
    }

    public boolean hasEscape() {
        return escaped;
    }

    /**
     * Switches the enter key between its normal icon and the escape label.
     * Returns true if the escape state changed.
     */
    public boolean setEscape(boolean escaped){

    	// Does nothing and returns false when the requested state is already in effect.
    	if(this.escaped != escaped){    		
			// On a layout without an enter key the flag stays unchanged and the method returns
			// false.
			if(enterKey != null){
				// When SoftKeyboardView.canRedrawKey() is false the key's look is left alone, but
				// the flag still changes and true is returned.
				if(SoftKeyboardView.canRedrawKey()){
					
					if (escaped) {			            
			            // The icons are cleared so that the key draws its label instead.
			            enterKey.icon = null;
			            enterKey.iconPreview = null;
			            enterKey.label = ESCAPE_LABEL;			            
			        } 			        
			        else {
			        	// Puts back the drawables saved in createKeyFromXml and removes the label.
			        	enterKey.icon = enterIcon;
			            enterKey.iconPreview = enterPreviewIcon;
			            enterKey.label = null;
			        }        
				}	
				this.escaped = escaped;
				return true;
			}
    	}
    	
    	return false;
        
    }
   
    // Create Key
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
    	
        // Every key in the layout is built as a SoftKey; the other methods rely on this when they
        // cast.
        SoftKey key = new SoftKey(res, parent, x, y, parser);
        
        // Only keys with isSelected become state keys. If two such keys share a code, the later
        // one in the layout replaces the earlier.
        if(key.m_bIsSelected) {
        	if(key.codes[0] == KEYCODE_SELECTED_MODE)    modeKey = key;
        	if(key.codes[0] == KEYCODE_SELECTED_SHIFT)   shiftKey = key;
        	if(key.codes[0] == KEYCODE_SELECTED_LANGUAGE) languageKey = key;
        	if(key.codes[0] == KEYCODE_SELECTED_INPUTMODE ) inputmodeKey = key;
        }
        
        // The three codes are exclusive, so a key is recorded as at most one of symbol key, enter
        // key or OSD marker.
        if(key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
            symbolKey = key;
        } else if (key.codes[0] == KEYCODE_FUNCTIONAL_ENTER) {
            enterKey = key;
            // Save the icon drawable for later use
            enterIcon = key.icon;
            enterPreviewIcon = key.iconPreview;           
            // The base Keyboard adds the key to getKeys() after this method returns, so the
            // current size is the index the enter key will take.
            enterKeyIndex = getKeys().size();            
            // Each newly parsed enter key starts out showing its icons.
            escaped = false;
        } else if (key.codes[0] == KEYCODE_FUNCTIONAL_2NDLEVEL_OSD) {            
            bIs2ndLevelOSD = true;
        }
        
        return key;
    }

	/**
	 * Key with the extra XML attributes that the navigation and state methods above read and
	 * change.
	 */
	public class SoftKey extends Key {

		public String m_sExtraInformation = null;
		
		public boolean m_bIsFunctional = false;
		public boolean m_bIsSelected = false;
		public boolean m_bIsEmptyKey = false;
		public boolean m_bIsVisibility = true;
		
		public int m_eFunctionalType = 0;
		public int m_eSelectedType = 0;
		public int m_nKeypadIndex = 0;
		
		public String m_sKeyOutputText = null;
		
		public Drawable icon_located;
		public Drawable icon_pressed;
		public Drawable icon_normal;

		public SoftKey(Resources res, Row parent, int x, int y,	XmlResourceParser parser) {

			super(res, parent, x, y, parser);

			// Reads the custom key attributes from the same XML element the base Key constructor
			// has just parsed.
			TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
						
			m_sExtraInformation = a.getString(R.styleable.Keyboard_Key_extraInformation);		
			m_bIsFunctional = a.getBoolean(R.styleable.Keyboard_Key_isFunctional,false);
			m_bIsSelected = a.getBoolean(R.styleable.Keyboard_Key_isSelected,false);
			m_bIsEmptyKey = a.getBoolean(R.styleable.Keyboard_Key_isEmptyKey,false);
			m_bIsVisibility = a.getBoolean(R.styleable.Keyboard_Key_isVisibility,true);
			
			// Keys without a KeypadIndex attribute default to 0, so several can share index 0 and
			// findKeyByKeypadIndex returns the first.
			m_nKeypadIndex = a.getInt(R.styleable.Keyboard_Key_KeypadIndex, 0);
			m_eFunctionalType = a.getInt(R.styleable.Keyboard_Key_functionalType, 0);
			m_eSelectedType = a.getInt(R.styleable.Keyboard_Key_selectedType,0);
			
			m_sKeyOutputText = a.getString(R.styleable.Keyboard_Key_DirectOutputText);						
			
			// Only selected or functional keys get located, pressed and normal drawables. On all
			// other keys these stay null, which makes highlightKey and pressKey return false for
			// them.
			if(m_bIsSelected || m_bIsFunctional) {				
				icon_located = a.getDrawable(R.styleable.Keyboard_Key_LocatedIcon);
				icon_pressed = a.getDrawable(R.styleable.Keyboard_Key_PressedIcon);
				icon_normal = a.getDrawable(R.styleable.Keyboard_Key_NormalIcon);
			}
			else {
				icon_located = null;
				icon_pressed = null;
				icon_normal = null;
			}			
		
			// An empty key drops its label and shows the EmptyIcon drawable instead of the base
			// icon.
			if(m_bIsEmptyKey) {
				label = null;				
				icon = a.getDrawable(R.styleable.Keyboard_Key_EmptyIcon);
			}
			
			// Invisibility runs last and overrides everything above, so an invisible key, empty or
			// not, has no label and no icons of any kind.
			if(!m_bIsVisibility) {
				label = null;				
				icon = null;
				
				icon_located = null;
				icon_pressed = null;
				icon_normal = null;
			}
						
			// Every attribute read comes before this call, because the TypedArray must not be used
			// after it is recycled.
			a.recycle();
		}
		
		 /**
         * Informs the key that it has been released, and toggles its
         * pressed state.
         * @param inside whether the finger was released inside the key
         */
        @Override
        public void onReleased(boolean inside) {
            // Only flips the pressed flag, with no sticky-key handling, so each release inverts
            // the state that the matching press set.
            pressed = !pressed;
        }
	}


}
