package dk.obberel.mtd.client.rpc.exception;

/**
 * UserNotFoundByToken is thrown if user not found with given token.
 */
public class UserNotFoundByToken extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a no-argument constructor exists, so no token or message is carried.
	 */
	public UserNotFoundByToken() {
		super();
	}

}
