package unnamed;

/**
 * Every method is empty, so all reports are discarded; callers get no output unless a subclass
 * overrides them.
 */
public class StatusListener
{
  public void logMessage(String message) {
  }

  public void logPair(String key, String value) {
  }

  public void logTitled(String title, String body) {
  }

  public void logObject(Object render) {
  }

  /**
   * Receives session details; the body does nothing.
   */
  public void reportSession(String connectHost, String connectPort, String status, String info, String userName, String attached)
  {
  }

  public void reportStatus(String visionStatus, String progressStatus, String shootingStatus, String mediaStatus, String usbStatus)
  {
  }

  public void reportHost(String worker, String pcdrive, String uvcdrive, String maclocation)
  {
  }

  /**
   * All sizes arrive as strings, not numbers.
   */
  public void reportTransfer(String cameraFileList, String totalKb, String currentFile, String currentKb, String jpgBytes, String thmBytes, String rawBytes, String auxBytes)
  {
  }

  public void reportDetail(String mode, String serialNo, String cameraName, String fwVersion, String flashLeft, String imagesLeft, String seq, String remaining)
  {
  }
}
