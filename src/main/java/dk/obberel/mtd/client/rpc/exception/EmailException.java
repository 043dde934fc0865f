/*
 * Checked exception with no message or cause, so only its type informs callers.
 */
package dk.obberel.mtd.client.rpc.exception;

public class EmailException extends Exception {

	public EmailException() {
		super();
	}
}
