/*
 * Shows a linked image whose link and image URLs come from a background thread that the
 * constructor starts. While the client's main panel is visible, the thread requests adUrl, lets
 * AdContentReader parse the reply, and applies the parsed URLs through the inherited attribute
 * handling. When redirectorUrl is set, the request goes to that prefix with the ad URL
 * form-encoded and appended. Between fetches the thread either sleeps refreshInterval seconds or,
 * when that is 0, waits on lock until signal() is called; applyAttribute calls signal() for every
 * attribute except savedrp.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Ad banner that fetches its image and link on a background thread, repeatedly while the client's
 * main panel is visible.
 */
public class AdBannerComponent extends LinkImageItem implements Runnable {

    /**
     * Set by the adcgiurl attribute and null when that value is not a well-formed URL; the thread
     * skips fetching while it is null.
     */
    public URL adUrl;

    /**
     * Holds the reader's alt text from the last fetch and is used only by the savedrp attribute.
     */
    public String savedUrl;

    /**
     * Seconds between fetches; 0 makes the thread wait for signal() instead of sleeping.
     */
    public long refreshInterval;

    public Thread thread;

    public Object lock;

    /**
     * Together with lock, this flag makes a signal() sent before the thread reaches wait() stay
     * pending instead of being lost.
     */
    public boolean signaled;

    public AdBannerComponent(GlobalRegistry context, String name, String label, DcDropletClient client, CommandSink sink) {
		super(context, name, "", client, sink);
        signaled = false;
        lock = new Object();
        setFocusable(false);
        thread = new Thread(this, "AdBanner");
        // setPriority can throw, for example above the maximum priority or when access is denied,
        // so any failure is ignored and the thread keeps its default priority.
        try {
    	 	int priority = thread.getPriority();
    		thread.setPriority(priority + 1);
    	} catch (Throwable throwable) { }
        // The thread starts before any attribute is applied, so its first pass has no adUrl; with
        // refreshInterval still 0 it then waits for the first signal(), and it ends at once if the
        // main panel is not visible yet.
        thread.start();
    }

    public String getTypeName() {
        return "AdBanner";
    }

    public boolean applyAttribute(String name, String value) {
        if (name.equals("refreshinterval")) {
            refreshInterval = Long.valueOf(value).longValue();
            signal();
            return true;
        }
        if (name.equals("adcgiurl")) {
            try {
                adUrl = new URL(value);
            } catch (MalformedURLException exception) {
                adUrl = null;
            }
            signal();
            return true;
        }
        // Passes savedUrl to the client as a restricted URL named after its last path segment; a
        // null or malformed savedUrl makes new URL throw, and the attribute still counts as
        // handled.
        if (name.equals("savedrp")) {
            URL url = null;
            try {
                url = new URL(savedUrl);
            } catch (Throwable throwable) {
                return true;
            }
            String file = url.getFile();
            int index = file.indexOf("/");
            // Finds the last '/' in the path: for "/ads/offer.drp" last is 4 and the name is
            // "offer.drp", while a path ending in '/' or containing none gets the default name.
            int last = -1;
            for (; index != -1; index = file.indexOf("/", index + 1)) {
                last = index;
            }
            String name2;
            if (last != -1 && last != file.length() - 1) {
                name2 = file.substring(last + 1);
            } else {
                name2 = "valueAdd.drp";
            }

            client.handleRestrictedUrl(url, name2);
            return true;
        } else {
            // Other attributes go to LinkImageItem, and the signal wakes the thread if it is
            // waiting on lock, so a fetch follows.
            boolean flag = super.applyAttribute(name, value);
            signal();
            return flag;
        }
    }

    public void run() {
        boolean stop = false;
        while (!stop) {
            AdContentReader reader;
            String imageUrl;
            String linkUrl;
            if (client.isMainPanelVisible()) {
                // A fetch needs an ad URL and, when forceRedirector is set, a known redirectorUrl.
                if (adUrl != null && (!forceRedirector || redirectorUrl != null)) {
                    try {
                        String url = null;
                        if (redirectorUrl == null || redirectorUrl.equals("")) {
                            url = adUrl.toString();
                        } else {
                            // The ad URL is form-encoded, so characters such as ':' and '/' become
                            // %3A and %2F before it is appended to the redirector prefix.
                            url =
                                (new StringBuffer(
                                    String.valueOf(redirectorUrl.toString())))
                                .append(
                                    URLEncoder.encode(adUrl.toString()))
                                        .toString();
                        }
                        URL url1 = new URL(url);
                        HttpClient httpManager = client.getHost().getAppHost().getHttpManager();
                        reader = new AdContentReader();
                        // The request runs on this thread, so the reader is filled before its
                        // getters are read below.
                        httpManager.execute(url1, reader, false);
                        imageUrl = reader.getImageUrl();
                        linkUrl = reader.getLinkUrl();
                        savedUrl = reader.getAltText();
                        // Going through the superclass keeps these updates from calling this
                        // class's signal() and retriggering a fetch.
                        super.applyAttribute("linktourl", linkUrl);
                        super.applyAttribute("imageurl", imageUrl);
                    } catch (IOException ioexception) {

                    } catch (Throwable throwable) {
                        // Any other failure prints the ad URL, and the loop still goes on to its
                        // sleep or wait.
                        System.out.println(
                            new StringBuffer(
                            "AD URL:").append(
                            adUrl.toString()).toString());
                    }
                }
                // A non-zero interval sleeps that many seconds: 30 gives 30000 ms. An interrupt
                // only ends the sleep early.
                if (refreshInterval != 0L) {
                    try {
                        Thread.sleep(1000L * refreshInterval);
                    } catch (InterruptedException interruptedexception) {

                    }
                } else {
                    synchronized (lock) {
                        // The loop absorbs interrupts and spurious wakeups until signal() sets the
                        // flag, which is then cleared for the next wait.
                        while (!signaled) {
                            try {
                                lock.wait();
                            } catch (InterruptedException interruptedexception1) {

                            }
                        }
                        signaled = false;
                    }
                }
            } else {
                // The thread ends once the main panel is hidden and is not restarted.
                stop = true;
            }
        }
    }

    public void signal() {
        synchronized (lock) {
            signaled = true;
            lock.notify();
        }
    }
}
