/*
 * Checked exception with no message or cause; its serialVersionUID is fixed at 1.
 */
package dk.obberel.mtd.client.rpc.exception;

public class R26UserNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public R26UserNotFoundException() {
		super();
	}
}
