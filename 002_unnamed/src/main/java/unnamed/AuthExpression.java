package unnamed;

/** Authentication expression evaluator.
 *
 * Evaluates an expression that builds a credential string from a user name and a password.
 * The syntax is as follows:
 *
 *<pre>
 *|---------------------+----------------------------------|
 *| Expresssion         | Description                      |
 *|---------------------+----------------------------------|
 *| "text"              | quoted string                    |
 *| user                | user name                        |
 *| password            | password                         |
 *| md5(sub-expression) | MD5 digest of sub-expression     |
 *| text1 + text2       | concatenation of multiple values |
 *| +                   | delimiter (ignored), optional    |
 *|---------------------+----------------------------------|
 *</pre>
 *
 * Example strings:<ul>
 * <li>user "hi there" password
 * <li>md5(password)
 * <li>user+password</ul>
 *
 */

public class AuthExpression
{
	public String expression;

	/**
	 * Returns the value of one token; punctuation tokens and "" contribute nothing, anything else
	 * is an error.
	 */
	private String evaluateToken(String token,String user,String pass) {
		if (token.equalsIgnoreCase("user")) return user;
		else
		if (token.equalsIgnoreCase("password")) return pass;
		else
		if (token.length() >= 3 && token.substring(0,3).equalsIgnoreCase("md5")) {
			if (token.charAt(token.length()-1) == ')') {
				// Skips "md5(" and the final ")" to re-evaluate the joined inner text as a fresh
				// expression.
				AuthExpression expr = new AuthExpression(token.substring(4,token.length()-1));
				// The digest is taken over the platform-default bytes of the inner value and
				// returned Base64-encoded.
				return Base64.encodeToString(UtilityEvent.md5Digest(expr.evaluate(user,pass).getBytes()));
			} else
				throw new IllegalArgumentException("Authorization Expression Error: md5 must be closed with ')'");
		} else
		if (token.length() >= 2 && token.charAt(0) == '"' && token.charAt(token.length()-1) == '"') {
			StringBuffer buffer = new StringBuffer();
			for (int i = 1; i < token.length()-1; i++) {
				// Drops each backslash and keeps the character after it, so "a\"b" evaluates to
				// a"b.
				if (token.charAt(i) == '\\')
					buffer.append(token.charAt(++i));
				else
					buffer.append(token.charAt(i));
			}
			return buffer.toString();
		} else
            if (!token.equals("") &&
                !token.equals("+") &&
                !token.equals("(") &&
                !token.equals(")"))
				throw new IllegalArgumentException("Authorization Expression Error: unknown token ("+token+")");
		return "";
	}

	/** Set Expression.
	 */
	public AuthExpression(String expr) {
		expression = expr;
	}

	/** Evaluate expression.
	 */
	public String evaluate (String user,String pass)  throws IllegalArgumentException {
		StringBuffer buffer = new StringBuffer();
		TokenReader reader = new TokenReader(this,expression);
		for (;;) {
			String token = reader.nextToken();
			if (token.equals("")) break;
			buffer.append(evaluateToken(token,user,pass));
		}
		return buffer.toString();
	}
}
