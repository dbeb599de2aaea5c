package sk.dorravel.podmevonlite.base;

import android.app.Application;

/**
 * The application. It holds whether the map may still ask to turn GPS on; the map asks once per
 * process and then clears the flag.
 */
public class PodmeVonApp extends Application {

	private static boolean gpsQuestion = true;

	public static boolean isGpsQuestion() {
		return gpsQuestion;
	}

	public static void setGpsQuestion(boolean gpsQuestion) {
		PodmeVonApp.gpsQuestion = gpsQuestion;
	}
}
