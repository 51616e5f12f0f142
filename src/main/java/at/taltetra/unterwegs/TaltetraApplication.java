package at.taltetra.unterwegs;

import de.talnolor.app.TalnolorApplication;

/**
 * Adds nothing; all application behaviour comes from TalnolorApplication.
 */
public class TaltetraApplication extends TalnolorApplication {
}
