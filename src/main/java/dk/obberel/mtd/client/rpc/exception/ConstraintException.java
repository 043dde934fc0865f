/*
 * Checked exception carrying no message or cause; callers must catch or declare it.
 */
package dk.obberel.mtd.client.rpc.exception;

public class ConstraintException extends Exception{
	 private static final long serialVersionUID = 1L;

	    public ConstraintException() {
	        super();
	    }
}
