package unnamed;

/**  Flat authentication record, holds basic authentication information.
 */

public class AuthRecord
{	public String					userName,
							password,
							token;

	/**
	 * The droplet and domain arguments are accepted but not stored.
	 */
	public AuthRecord (DropletApp droplet, String name, String domain, String pass, String t) {
		userName = name;
		password = pass;
		token = t;
	}
}
