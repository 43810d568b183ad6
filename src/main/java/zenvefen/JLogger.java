/*
 * Provides the single SLF4J logger, named zenvefen, that other classes log errors through.
 */
package zenvefen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JLogger {

	public static final Logger log = LoggerFactory.getLogger("zenvefen");

}
