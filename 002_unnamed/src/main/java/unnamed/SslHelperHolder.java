/*
 * Builds a helper object once by reflectively loading a class and asking it for its value; a
 * failure leaves it null, so a later call tries again.
 */
package unnamed;

public class SslHelperHolder {
    public Object sslHelper = null;
    
    public synchronized Object getSslHelper(String name) {
        if(sslHelper == null) {
            try {
                sslHelper =
                    ((ConnectionFactory)UtilityEvent.loadClass("com.zennobex.droplet.client.network.DcSslJaxHack")
                            .newInstance()).createValue();
            }
            catch(Throwable e) {
            // on failure the helper stays null
            }
        }
        return sslHelper;
    }
}
