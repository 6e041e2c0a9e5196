/*
 * Declares one unit of I/O work that may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface IoTask {
    public void perform() throws IOException;
}
