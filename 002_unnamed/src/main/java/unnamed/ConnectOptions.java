package unnamed;

/**
 * How values are escaped on this connection: newlines as form feeds for servers that escape the
 * old way (see EventLog), backslash escapes otherwise.
 */
public class ConnectOptions
{
    public EventLog log;

    public ConnectOptions()
    {
    }

    public ConnectOptions(EventLog log)
    {
        this.log = log;
    }

    public boolean needsEncoding()
    {
        // Without a log the answer is false, so backslash escaping applies.
        return log != null && log.getEncoding();
    }
}
