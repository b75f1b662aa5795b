package midedex.exceptions;

/**
 * Failure of a MideDex operation, passed on to the caller.
 */
public class MideDexException extends Exception {

	/**
	 * Takes only a message; the cause is not kept.
	 */
	public MideDexException(String message) {
		super(message);
	}
}
