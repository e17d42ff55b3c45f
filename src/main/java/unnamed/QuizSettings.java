/*
 * Holds the quiz enable flag and the quiz URL, both loaded on construction. Each setter stores its
 * value and then saves every settings entry to the file at once.
 */
package unnamed;

public final class QuizSettings extends SettingsBase {
    private static final PrefEntry[] settings = new PrefEntry[]{new PrefEntry("quizEnabled", false),new PrefEntry("quizUrl", "")};
    public QuizSettings() {
        super(settings);
        load();
    }
    public final boolean isQuizEnabled() {return ((Boolean)getValue(0)).booleanValue();}
    public final void setQuizEnabled(boolean flag) {setValue(0, Boolean.valueOf(flag));save();}
    public final String getQuizUrl() {return (String)getValue(1);}
    public final void setQuizUrl(String s) {setValue(1, s);save();}
}
