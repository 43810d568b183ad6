/*
 * Holds the zenvefen.JLocale resource bundle that JView and Main read their labels from.
 */
package zenvefen;

import java.util.ResourceBundle;

public class JLocale {

	public static final ResourceBundle International = ResourceBundle.getBundle("zenvefen.JLocale");

}
