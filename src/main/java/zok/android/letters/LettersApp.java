/*
 * Application class that hands ACRA crash reporting its form id.
 */
package zok.android.letters;

import org.acra.CrashReportingApplication;

public class LettersApp extends CrashReportingApplication
{
    @Override
    public String getFormId()
    {
        return "YOUR_FORM_ID";
    }
}
