package com.elvovex.lib.base.type;

/**
 * The Locale defines the language.
 */
public final class Locale {

    public static final Locale AR = new Locale("ar", "Arabic");
    public static final Locale CS = new Locale("cs", "Czech");
    public static final Locale DA = new Locale("da", "Danish");
    public static final Locale DE = new Locale("de", "Deutsch");
    public static final Locale EL = new Locale("el", "Greek");
    public static final Locale EN = new Locale("en", "English");
    public static final Locale ES = new Locale("es", "Spanish");
    public static final Locale FI = new Locale("fi", "Finnish");
    public static final Locale FR = new Locale("fr", "French");
    public static final Locale HE = new Locale("he", "Hebrew");
    public static final Locale HR = new Locale("hr", "Croatian");
    public static final Locale HU = new Locale("hu", "Hungarian");
    public static final Locale IT = new Locale("it", "Italian");
    public static final Locale JA = new Locale("ja", "Japanese");
    public static final Locale KO = new Locale("ko", "Korean");
    public static final Locale NL = new Locale("nl", "Dutch");
    public static final Locale NO = new Locale("no", "Norwegian");
    public static final Locale PL = new Locale("pl", "Polish");
    public static final Locale PT = new Locale("pt", "Portuguese");
    public static final Locale RO = new Locale("ro", "Romanian");
    public static final Locale RU = new Locale("ru", "Russian");
    public static final Locale SK = new Locale("sk", "Slovak");
    public static final Locale SL = new Locale("sl", "Slovenian");
    public static final Locale SV = new Locale("sv", "Swedish");
    public static final Locale TR = new Locale("tr", "Turkish");
    public static final Locale ZH = new Locale("zh", "Chinese");
    
    // all defaults
    private final static Locale[] DEFAULTS = new Locale[] { AR, CS, DA, DE, EL, EN, ES, FI, FR, HE, HR, HU, IT, JA, KO, NL, NO, PL, PT, RO, RU, SK, SL, SV, TR, ZH };
    
    /**
     * Returns the default locale specified by the given 2-letter language code. Existing defaults are:
     * AR, CS, DA, DE, EL, EN, ES, FI, FR, HE, HR, HU, IT, JA, KO, NL, NO, PL, PT, RO, RU, SK, SL, SV, TR, ZH.
     * 
     * @param language the 2-letter language code to lookup.
     * @return the default locale specified by the given 2-letter language.
     */
    public static final Locale getLocale(String language) {
        // The match is exact and case-sensitive against the stored lowercase codes, so "EN" finds
        // nothing. A null argument also returns null, because every default has a non-null code.
        for (int i=0; i<DEFAULTS.length; i++) {
            if (DEFAULTS[i].getLanguage().equals(language)) {
                return DEFAULTS[i];
            }
        }
        // Callers get null, not an exception, for an unknown code.
        return null;
    }
    
    /**
     * Returns a default local for the index given. The index should be valid or an
     * exception is generated.
     * 
     * @param index the index for the default locale desired.
     * @return a default locale for the index given.
     */
    public static final Locale getLocale(int index) {
        // Valid indexes are 0 to getLocaleCount()-1, following the order of DEFAULTS. Any other
        // index throws ArrayIndexOutOfBoundsException.
        return DEFAULTS[index];
    }
    
    /**
     * Returns the number of default locals available.
     * 
     * @return the number of default locals available.
     */
    public static final int getLocaleCount() {
        return DEFAULTS.length;
    }
    
    private String language;
        
    private String languageNameEN;
    
    /**
     * This is the only path that leaves the language null. toString and getLanguage then return
     * null.
     */
    private Locale() {
        this(null, null);
    }
    
    /**
     * The constructors are private, so the constants above are the only instances. Comparing
     * locales by identity therefore works without an equals override.
     */
    private Locale(String language, String languageNameEN) {
        // A null code skips the length check. Any other code must be exactly two characters long,
        // whatever its case.
        if ((language != null) && (language.length() != 2)) {
            throw new IllegalArgumentException("Locale needs to be a 2-letter language code: " + language);
        }

        // force to all lowercase
        this.language = (language != null) ? language.toLowerCase() : null;
    	this.languageNameEN = languageNameEN;
    }
    
    /**
     * Returns the 2-letter language code (lowercase) representing this locale.
     * 
     * @return the 2-letter language code (lowercase) representing this locale.
     */
    public String getLanguage() {
        return this.language;
    }
    
    /**
     * Returns the (English) language name for this locale.
     * 
     * @return the (English) language name for this locale.
     */
    public String getLanguageNameEN() {
        return this.languageNameEN;
    }
    
    @Override
    public String toString() {
        return this.language;
    }
    
}
