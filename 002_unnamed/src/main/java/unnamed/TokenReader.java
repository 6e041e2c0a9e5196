/*
 * Splits an authentication expression into tokens for AuthExpression, consuming each from the
 * front of oString so every nextToken call picks up where the last one stopped. It returns "+",
 * "(", ")", a keyword, a quoted string with its quotes, or a whole md5 group read by a nested
 * reader, and an empty string once the input runs out.
 */
package unnamed;

/** A single instance of a token reader, used by AuthExpression.
 *
 */

public class TokenReader
{	public String			oString;
	public final AuthExpression	oExpr;

	public TokenReader (AuthExpression expr, String str) {
		oExpr = expr;
		oString = str;
	}

	public String nextToken () throws IllegalArgumentException {
		String token = "";
		oString = UtilityEvent.trimLeading(oString);
		if (oString.length() != 0) {
			// Keywords match by prefix with no word boundary: "username" yields "user", and the
			// next call then throws on "name".
			if (oString.charAt(0) == '+')
				token = "+";
			else if (oString.charAt(0) == '(')
				token = "(";
			else if (oString.charAt(0) == ')')
				token = ")";
			else if (oString.length() >= 4 && oString.substring(0, 4).equalsIgnoreCase("user"))
				token = "user";
			else if (oString.length() >= 8 && oString.substring(0, 8).equalsIgnoreCase("password"))
				token = "password";
			else if (oString.length() >= 3 && oString.substring(0, 3).equalsIgnoreCase("md5")) {
				// let's get the md5 embedded string
				TokenReader reader = new TokenReader(oExpr, oString.substring(3));
				// A nested reader handles the text after md5 and joins its tokens without spaces,
				// so md5( user + password ) comes back as "md5(user+password)"; an inner md5 group
				// arrives as one token.
				if (!reader.nextToken().equals("("))
					throw new IllegalArgumentException("Authorization Expression Error: md5 must be followed by '('");
				StringBuffer buffer = new StringBuffer();
				for (;;) {
					String token2 = reader.nextToken();
					if (token2.equals(""))
						throw new IllegalArgumentException("Authorization Expression Error: md5 must be closed with ')'");
					else if (token2.equals(")")) {
						// the embedded reader has already consumed the whole md5 expression
						oString = reader.oString;
						// Returning here skips the final substring, whose token length would not
						// match the text the nested reader consumed.
						return "md5(" + buffer.toString() + ")";
					}
					buffer.append(token2);
				}
			} else if (oString.charAt(0) == '"') {
				int last;
				boolean escaped = false;
				// A backslash makes the next character skip the quote test, so an escaped quote
				// does not end the token; AuthExpression.evaluateToken strips the backslashes
				// later.
				for (int i = 1; i < oString.length(); i++) {
					if (!escaped) {
						if (oString.charAt(i) == '"') {
							last = i + 1;
							token = oString.substring(0, last);
							break;
						} else if (oString.charAt(i) == '\\') {
							escaped = true;
						}
					} else
						escaped = false;
				}
				// With no closing quote the token stays empty, which this check rejects.
				if (token.length() < 2 || token.charAt(token.length() - 1) != '"')
					throw new IllegalArgumentException("Authorization Expression Error: quoted string must be closed with '\"'");
			} else
				throw new IllegalArgumentException("Authorization Expression Error: cannot find token in sub-expression (" + oString + ")");
		}

		// At end of input the token is empty and substring(0) leaves oString as it is, so further
		// calls keep returning "".
		oString = oString.substring(token.length());
		return token;
	}
}
